/*
 * Holds a user-chosen rank label and its styling in @JsonOption fields, and turns them into a
 * styled text tag. plainTag builds the bare string and getTag adds the chosen color and bold flag
 * to it. isActive requires the module to be enabled and the label to be non-blank. buildSettings
 * pairs a live preview with editors whose getter and setter lambdas read and write these same
 * fields, so an edit shows at once in the preview and in getTag.
 */
package org.renvolin.redomod.modules;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.renvolin.redomod.data.JsonOption;
import org.renvolin.redomod.data.ModuleData;
import org.renvolin.redomod.gui.setting.CycleSetting;
import org.renvolin.redomod.gui.setting.PreviewSetting;
import org.renvolin.redomod.gui.setting.Setting;
import org.renvolin.redomod.gui.setting.TextSetting;
import org.renvolin.redomod.gui.setting.ToggleSetting;

public class CustomRankModule extends ModuleBase
{
	/**
	 * Cycle order for the color setting; colorName turns each value into a translation key with
	 * Integer.toHexString, which writes lowercase digits without leading zeros, so 0x55FFFF gives
	 * "redomod.module.custom_rank.color.55ffff".
	 */
	public static final List<Integer> COLORS = List.of(0xFFAA00, 0xFFFF55, 0x55FFFF, 0x55FF55, 0xFF5555,
			0xFF55FF, 0xAA00AA, 0x5555FF, 0xFFFFFF, 0xAAAAAA);

	@JsonOption(name = "rank")
	private String rank = "MVP+";

	@JsonOption(name = "color")
	private int color = 0x55FFFF;

	@JsonOption(name = "brackets")
	private boolean brackets = true;

	@JsonOption(name = "bold")
	private boolean bold = true;

	@JsonOption(name = "replace_real_rank")
	private boolean replaceRealRank = true;

	public CustomRankModule()
	{
		super(new ModuleData("custom_rank"));

		getData().setGuiElement(false);
	}

	@Override
	public Category getCategory()
	{
		return Category.IDENTITY;
	}

	public String plainTag()
	{
		// Trimming happens in both branches, so "  VIP " becomes "[VIP]" with brackets and "VIP"
		// without; a blank rank would still give "[]", which is why isActive also rejects blank
		// labels.
		return brackets ? "[" + rank.trim() + "]" : rank.trim();
	}

	public boolean replacesRealRank()
	{
		return replaceRealRank;
	}

	public boolean isActive()
	{
		return getData().isEnabled() && !rank.isBlank();
	}

	public class_5250 getTag()
	{
		// A fresh text is built on every call, so changes to rank, color or bold take effect the
		// next time the tag is requested.
		return class_2561.method_43470(plainTag())
				.method_10862(class_2583.field_24360.method_36139(color).method_10982(bold));
	}

	private static class_2561 colorName(int color)
	{
		return class_2561.method_43471("redomod.module.custom_rank.color."
				+ Integer.toHexString(color));
	}

	@Override
	public List<Setting> buildSettings()
	{
		return List.of(
				new PreviewSetting(class_2561.method_43471("redomod.gui.preview"),
						() -> class_2561.method_43473().method_10852(getTag())
								.method_10852(class_2561.method_43470(" "
										+ class_310.method_1551().method_1548().method_1676())
										.method_54663(0xFFFFFF))),
				new TextSetting(class_2561.method_43471("redomod.module.custom_rank.rank"),
						class_2561.method_43471("redomod.module.custom_rank.rank.description"),
						() -> class_2561.method_43470("MVP+"), 16, () -> rank, value -> rank = value),
				new CycleSetting<>(class_2561.method_43471("redomod.module.custom_rank.color"),
						class_2561.method_43471("redomod.module.custom_rank.color.description"),
						COLORS, CustomRankModule::colorName, color -> color,
						() -> color, value -> color = value),
				new ToggleSetting(class_2561.method_43471("redomod.module.custom_rank.replace"),
						class_2561.method_43471("redomod.module.custom_rank.replace.description"),
						() -> replaceRealRank, value -> replaceRealRank = value),
				new ToggleSetting(class_2561.method_43471("redomod.module.custom_rank.brackets"),
						class_2561.method_43471("redomod.module.custom_rank.brackets.description"),
						() -> brackets, value -> brackets = value),
				new ToggleSetting(class_2561.method_43471("redomod.module.custom_rank.bold"),
						class_2561.method_43471("redomod.module.custom_rank.bold.description"),
						() -> bold, value -> bold = value));
	}
}
