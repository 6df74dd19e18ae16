/*
 * Reads a JSON object's keyframes into a list, using only the "k" member and skipping all others,
 * then links each keyframe to the next one. The "k" value may be a single value, an array whose
 * first element has kind 7, or an array of keyframes. setEndFrames copies each following
 * keyframe's start frame, and any missing start value, into the previous keyframe's end. It may
 * also drop an incomplete last keyframe.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ShapeListParser {
    public static final KeyName keyName = KeyName.of("k");

    public static ArrayList parseShapes(StreamJsonReader jsonReader, HttpContext HttpContext, float f, ValueParser valueParser, boolean z) throws IOException {
        ArrayList arrayList = new ArrayList();
        // Kind 6 is not parsed. A warning is recorded and an empty list is returned without
        // reading the value.
        if (jsonReader.peek() == 6) {
            HttpContext.addWarning("Lottie doesn't support expressions.");
            return arrayList;
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(keyName) != 0) {
                jsonReader.skipValue();
            } else {
                if (jsonReader.peek() == 1) {
                    jsonReader.beginArray();
                    // If the first element has kind 7, one parse runs with the animated flag
                    // false. Otherwise every element is parsed with the flag true until the array
                    // ends.
                    if (jsonReader.peek() == 7) {
                        arrayList.add(ShapeParser.parseKeyframe(jsonReader, HttpContext, f, valueParser, false, z));
                    } else {
                        while (jsonReader.hasNext()) {
                            arrayList.add(ShapeParser.parseKeyframe(jsonReader, HttpContext, f, valueParser, true, z));
                        }
                    }
                    jsonReader.endArray();
                } else {
                    arrayList.add(ShapeParser.parseKeyframe(jsonReader, HttpContext, f, valueParser, false, z));
                }
            }
        }
        jsonReader.endObject();
        setEndFrames(arrayList);
        return arrayList;
    }

    public static void setEndFrames(ArrayList arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size - 1; i++) {
            Keyframe keyframe = (Keyframe) arrayList.get(i);
            Keyframe keyframe2 = (Keyframe) arrayList.get(i + 1);
            keyframe.endFrame = keyframe2.startFrame;
            // Only a missing end value is filled, and an already parsed one is kept. Shape
            // keyframes rebuild their path after their end value is set.
            if (keyframe.endValue == null) {
                Object t = keyframe2.startValue;
                if (t != null) {
                    keyframe.endValue = t;
                    if (keyframe instanceof ShapeKeyframe) {
                        ((ShapeKeyframe) keyframe).createPath();
                    }
                }
            }
        }
        Keyframe keyframe3 = (Keyframe) arrayList.get(size - 1);
        // The last keyframe is removed when it lacks a start or end value, but not when it is the
        // only one. For example, three keyframes where the last has only a start value leave two.
        if ((keyframe3.startValue == null || keyframe3.endValue == null) && arrayList.size() > 1) {
            arrayList.remove(keyframe3);
        }
    }
}
