/*
 * Called by PermissionDialog when its allow button is tapped, just before the dialog dismisses
 * itself.
 */
package app.ui.listeners;

public interface PermissionCallback {
    void grantAllPermissions();
}
