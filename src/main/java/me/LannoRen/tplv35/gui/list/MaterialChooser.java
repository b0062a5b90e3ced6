/*
 * A picker that lists item materials and passes the chosen one to the subclass's choosen method.
 * getButton renders each entry from the Entry style item, with the material and its id and name
 * substituted. A Manual button opens a text dialog where an id can be typed instead. The
 * constructor sets the title and the manual button, then calls refresh() and openGUI(), so the
 * view opens as soon as the object is built.
 */
package me.LannoRen.tplv35.gui.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.Action;
import me.LannoRen.tplv35.gui.ActionType;
import me.LannoRen.tplv35.gui.BrowserGUI;
import me.LannoRen.tplv35.gui.Button;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.gui.GUIItem;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;
import me.LannoRen.tplv35.gui.animations.WaveEffectTitle;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class MaterialChooser extends BrowserGUI<Material> {
    public MaterialChooser(Player p, String name, Callback<Player> back, TechClass tc) {
        super(p, tc, "MaterialChooser", name);
        // The styled title may hold a {Title} placeholder, which is replaced with the name passed
        // in.
        setTitle(getTitle().replace("{Title}", name));

        setBack(back);

        putButton(new Button(getItem("Manual"), new Action() {
            @Override
            public void run(Player p, ActionType type) {
                p.closeInventory();

                new EasyDialog(p, tc, "MaterialChooser", "§bChoose Material", "§7Type in an item id", "§7Example: §e160:11") {
                    @Override
                    public boolean onResult(String result) {
                        // deserialize gives null for input it cannot resolve. In that case the
                        // player is told to retry and false is returned, so only a resolved
                        // material reaches choosen.
                        CustomMaterial customMaterial = CustomMaterial.deserialize(result);
                        if (customMaterial == null) {
                            p.sendMessage(tc.getPrefix() + "§7Cannot find item §e" + result + " §7. Retry");
                            return false;
                        }
                        choosen(p, customMaterial);
                        return true;
                    }
                };
            }
        }));

        // Builds and opens the view last, after the title and buttons are set up.
        refresh();
        openGUI();
    }

    @Override
    public Material[] getObjects() {
        ArrayList<Material> materials = new ArrayList<>();
        // A throwaway 9-slot inventory with no holder, used only to test which materials can sit
        // in a slot.
        Inventory testInv = Bukkit.createInventory(null, 9, "Testing");
        for (Material material : Material.values()) {
            if (!material.isTransparent()) {
                testInv.setItem(0, new ItemStack(material));
                // Keeps a material only if an ItemStack of it stays in the slot, and clears the
                // slot again before the next test. Transparent materials are skipped before this
                // test.
                if (testInv.getItem(0) != null) {
                    testInv.setItem(0, null);
                    materials.add(material);
                }
            }
        }

        Material[] materialsArr = materials.toArray(new Material[materials.size()]);
        // Sorts by numeric id with the highest first, because o2 minus o1 is positive when o2 has
        // the larger id.
        Arrays.sort(materialsArr, new Comparator<Material>() {
            @Override
            public int compare(Material o1, Material o2) {
                return o2.getId() - o1.getId();
            }
        });

        return materialsArr;
    }

    @Override
    public Button getButton(Material obj) {
        GUIItem item = getItem("Entry");
        // Each entry starts from the Entry style item, with its material swapped for this one.
        // {Id} and {Name} fill the placeholders used in its title and lore.
        item.material(new CustomMaterial(obj));

        HashMap<String, String> placeholders = new HashMap<>();
        placeholders.put("{Id}", obj.getId() + "");
        placeholders.put("{Name}", Tools.getEnumName(obj));
        return new Button(item, new Action() {
            @Override
            public void run(Player p, ActionType type) {
                choosen(p, new CustomMaterial(obj));
            }
        }).setPlaceholders(placeholders);
    }

    @Override
    public GUIItem[] getDefaultGUIItems() {
        GUIItem entry = new GUIItem("Entry", new CustomMaterial(Material.STONE))
                .title(new WaveEffectTitle("§a", "§f", 2, "{Name}"))
                .lore(new String[] {
                        "§bClick §7to choose",
                        "",
                        "§7Id: §e{Id}"
                });

        GUIItem manual = new GUIItem("Manual", new CustomMaterial(Material.NAME_TAG))
                .title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Manual"))
                .lore(new String[] {
                        "§bClick §7to type in the id manually"
                })
                .slot(52);

        return new GUIItem[] {
            entry,
            manual
        };
    }

    public abstract void choosen(Player p, CustomMaterial choosen);
}
