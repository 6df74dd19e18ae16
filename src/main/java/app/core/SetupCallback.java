/*
 * Callback over a MenuBuilder: a canHandle check and a setup-finished notice.
 */
package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

public interface SetupCallback {
    boolean canHandle(MenuBuilder menu);

    void onSetupFinished(MenuBuilder menu, boolean success);
}
