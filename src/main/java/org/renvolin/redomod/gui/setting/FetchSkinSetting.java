package org.renvolin.redomod.gui.setting;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7532;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.renvolin.redomod.gui.Theme;
import org.renvolin.redomod.gui.Ui;

/** The local-skin fetch bar: a name field with a button beside it, a preview
 *  of what did (or is about to) load, and a status line underneath.
 *
 *  One place for the mode's whole loop: type, fetch, see the result, read what
 *  happened.
 */
public class FetchSkinSetting extends Setting {
    private static final int CARD = 80;
    /**
     * The avatar is 40 pixels smaller than the card, leaving room above and below it.
     */
    private static final int HEAD = CARD - 40;
    private static final int ROW = 18;
    private static final int BUTTON = 66;

    private final class_2561 title;
    private final Consumer<String> fetch;
    private final Supplier<class_2561> status;
    private final BooleanSupplier loading;
    private final Supplier<class_2960> head;

    @Nullable private class_342 field;
    private String name = "";
    private boolean enterDown = false;

    public FetchSkinSetting(class_2561 title, Consumer<String> fetch, Supplier<class_2561> status, BooleanSupplier loading, Supplier<class_2960> head) {
        this.title = title;
        this.fetch = fetch;
        this.status = status;
        this.loading = loading;
        this.head = head;
    }

    @Override
    public void attach(SettingHost host) {
        // The field is rebuilt on every attach, starting from the last typed name, so text
        // survives a page rebuild.
        this.field = host.createTextField(this.name, 16, class_2561.method_43471("redomod.module.local_skin.fetch.placeholder"), s -> {
            this.name = s;
        });
    }

    @Override
    public int getHeight(int width) { return CARD + 8; }

    /** Left edge of the fetch button — the field ends just before it. */
    private int buttonX(int x, int width) { 
        // There is a 10-pixel right margin before the button.
        return x + width - 10 - BUTTON; 
    }

    /** Left edge of everything beside the avatar, so the title and the field
     *  start on the same line. */
    private int searchX(int x) { 
        // This is the avatar's 10-pixel inset, plus its width, plus a 12-pixel gap.
        return x + 10 + HEAD + 12;
    }

    /** Where the name field and the fetch button sit, below the title and hint. */
    private int rowY(int y) {
        return y + 36; 
    }

    @Override
    public void render(SettingHost host, class_332 graphics, int x, int y, int width, int mouseX, int mouseY, float delta) {
        float t = Ui.time();
        boolean busy = this.loading.getAsBoolean();

        Ui.glow(graphics, x, y + 2, width, CARD, 8, Theme.GLOW, 0x22, 6);
        Ui.framed(graphics, x, y + 2, width, CARD, 8, Theme.SURFACE, Theme.BORDER);
        Ui.gradientLine(graphics, x + 12, y + 2, width - 24, 1, Theme.ACCENT, Theme.ACCENT_2);
        Ui.orb(graphics, x + width - 30, y + 20, 46, Theme.ACCENT_2, 34);

        int hx = x + 10;
        int hy = y + 12;
        Ui.glow(graphics, hx, hy, HEAD, HEAD, 6, Theme.GLOW, 0x40, 4);
        Ui.framed(graphics, hx, hy, HEAD, HEAD, 6, Theme.CONTROL, Theme.BORDER_HOVER);
        class_2960 skin = this.head.get();
        if (skin != null) {
            // The face bobs while a fetch is running.
            int bob = busy ? (int) Math.round(Math.sin(t * 8.0F) * 1.5) : 0;
            class_7532.method_44445(graphics, skin, hx + 4, hy + 4 + bob, HEAD - 8, true, false, -1);
        } else {
            Ui.centeredText(graphics, class_2561.method_43470("?"), hx + HEAD / 2, hy + HEAD / 2 - 4, Theme.TEXT_MUTED);
        }

        // Title and hint beside the avatar; the field and button sit below them.
        int tx = this.searchX(x);
        Ui.gradientText(graphics, this.title.getString(), tx, y + 12, Theme.ACCENT_HOVER, Theme.ACCENT_2, false);
        Ui.textClipped(graphics, class_2561.method_43471("redomod.module.local_skin.fetch.hint"), tx, y + 23, x + width - 10 - tx, Theme.TEXT_FAINT);

        int row = this.rowY(y);
        int bx = this.buttonX(x, width);
        // The field fills the space from the text column to 6 pixels before the button, and the
        // click test below uses the same span.
        int fw = bx - 6 - tx;
        if (this.field != null) host.renderTextField(graphics, this.field, tx, row, fw, ROW, mouseX, mouseY, delta);

        // While a fetch is in flight the button label turns into animated dots.
        boolean buttonHover = Ui.inside(mouseX, mouseY, bx, row, BUTTON, ROW);
        // While idle, the button's glow pulses between about 0x28 and 0x48; hovering holds it at
        // 0x70.
        int glow = buttonHover ? 0x70 : 0x38 + (int) (Math.sin(t * 2.0F) * 0x10);
        Ui.glow(graphics, bx, row, BUTTON, ROW, 6, Theme.GLOW, glow, buttonHover ? 5 : 3);
        Ui.accentRect(graphics, bx, row, BUTTON, ROW, 6, buttonHover ? 1.0F : 0.88F);
        Ui.roundRect(graphics, bx + 2, row + 1, BUTTON - 4, 8, 3, 0x22FFFFFF);
        class_2561 label = busy
                ? class_2561.method_43470(".".repeat(1 + (int) (t * 3.0F) % 3))
                : class_2561.method_43471("redomod.module.local_skin.fetch.button");
        Ui.centeredText(graphics, label, bx + BUTTON / 2, row + 5, 0xFFFFFFFF);

        class_2561 line = this.status.get();
        // An empty or null status hides the dot and the line completely.
        if (line != null && !line.getString().isEmpty()) {
            Ui.roundRect(graphics, tx, y + 63, 5, 5, 2, Ui.withAlpha(busy ? Theme.ACCENT : Theme.ACCENT_2, busy ? 0.5F + 0.5F * (float) Math.sin(t * 6.0F) : 1.0F));
            Ui.textClipped(graphics, line, tx + 9, y + 62, x + width - 10 - tx - 9, Theme.TEXT_MUTED);
        }

        // Enter in the focused field fetches once per key press.
        long window = class_310.method_1551().method_22683().method_4490();
        // Enter is polled from the window each frame, because the field's own key handling does
        // not go through this setting.
        if (this.field != null && this.field.method_25370() && GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS) {
            // The enterDown latch makes a held key fetch only once; it resets when the key is
            // released or the field loses focus.
            if (!this.enterDown) {
                this.enterDown = true;
                // The name is trimmed here, as it is for the button, so surrounding spaces never
                // reach the fetch.
                this.fetch.accept(this.name.trim());
            }
        } else {
            this.enterDown = false;
        }
    }

    @Override
    public boolean mouseClicked(SettingHost host, int x, int y, int width, double mouseX, double mouseY, int button) {
        int row = this.rowY(y);
        int bx = this.buttonX(x, width);
        int tx = this.searchX(x);
        if (this.field != null && Ui.inside(mouseX, mouseY, tx, row, bx - 6 - tx, ROW)) {
            host.focus(this.field);
            return true;
        }
        if (button == 0 && Ui.inside(mouseX, mouseY, bx, row, BUTTON, ROW)) {
            this.fetch.accept(this.name.trim());
            // The Enter path does not call changed(); only the button click does.
            host.changed();
            return true;
        }
        // Swallow the rest of the card's clicks.
        return Ui.inside(mouseX, mouseY, x, y, width, CARD);
    }
}
