/*
 * Implements /uperms for players: after the superadmin check it opens the main overview GUI,
 * unless system storage records an upgrade screen not yet shown, in which case that screen opens
 * instead.
 */
package me.LannoRen.UltraPermissions.commands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.gui.Overview;
import me.LannoRen.UltraPermissions.gui.UpgradeGUI;
import me.LannoRen.tplv35.command.BaseCommand;
import me.LannoRen.tplv35.command.Outcome;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpermsCommand implements BaseCommand {

	@SuppressWarnings("deprecation")
	@Override
	public Outcome executePlayer(Player player, String[] args) {
		if(!UltraPermissions.i.getUser(player).isSuperadmin()) {
			player.sendMessage(UltraPermissions.tc.getPrefix() + "§7You don't have §caccess §7to that command");
			return Outcome.COMPLETED;
		}

		// A missing RevampUpgradeScreen key skips the upgrade screen; only a present value other
		// than "Shown" opens it.
		if(UltraPermissions.tc.getSystemStorage().contains("RevampUpgradeScreen")) {
			if(!UltraPermissions.tc.getSystemStorage().getString("RevampUpgradeScreen").equals("Shown")) {
				new UpgradeGUI(player, UltraPermissions.tc);
				return Outcome.COMPLETED;
			}
		}

		new Overview(player);
		return Outcome.COMPLETED;
	}

	@Override
	public Outcome executeConsole(CommandSender sender, String[] args) {
		return null;
	}

	@Override
	public me.LannoRen.tplv35.command.CommandOptions getOptions() {
		// Fully qualified to avoid clashing with this package's CommandOptions.
		return new me.LannoRen.tplv35.command.CommandOptions("uperms");
	}

}
