/*
 * Wraps an HttpURLConnection to turn a failed response into a readable message. readErrorBody
 * checks the status and, for anything outside 2xx, builds text holding the URL, the status code
 * and the error stream's body. close disconnects the connection.
 */
package app.core;

import com.airbnb.lottie.utils.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpErrorReader implements Closeable {
    public final HttpURLConnection connection;

    public HttpErrorReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    public final String readErrorBody() {
        boolean successful;
        String result = null;
        try {
            // Codes 200 to 299 divide to 2; a response code that cannot be read counts as a
            // failure.
            successful = this.connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            successful = false;
        }
        // A successful response returns null. For a 404 whose error body has two lines, the result
        // is the "Unable to fetch" line ending in 404, followed by each body line with a newline.
        if (!successful) {
            try {
                StringBuilder message = new StringBuilder().append("Unable to fetch ").append(this.connection.getURL()).append(". Failed with ").append(this.connection.getResponseCode()).append("\n");
                InputStream errorStream = this.connection.getErrorStream();
                // Without an error stream, only the header line is returned.
                if (errorStream == null) {
                    return message.toString();
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
                StringBuilder body = new StringBuilder();
                while (true) {
                    try {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        body.append(line);
                        body.append('\n');
                    } catch (Throwable error) {
                        try {
                            bufferedReader.close();
                        } catch (Exception ignored) {
                        }
                        throw error;
                    }
                }
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
                result = message.append(body.toString()).toString();
            } catch (IOException e) {
                Logger.warning("get error failed ", e);
                result = e.getMessage();
            }
        }
        return result;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        this.connection.disconnect();
    }
}
