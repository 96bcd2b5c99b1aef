package org.renvolin.redomod.gui;

import org.renvolin.redomod.RenvoLinHelper;

/**
 * Optional capability for modules that change how the local player is drawn.
 */
public interface PlayerPreview {
    /**
     * Modules that change how the local player is drawn implement this to supply that change
     * through modifier().
     */
    boolean showBack();

	RenvoLinHelper.PlayerRenderModifier modifier();
}
