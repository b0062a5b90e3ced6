/*
 * Lays out an array of objects across pages of inventory slots, with optional name search and a
 * back button. Subclasses supply the objects, the item slots and the control slots. refresh()
 * filters by the search term, cuts out the current page and places one button per object, then
 * adds or removes the previous, next, search and back controls. Each control action changes the
 * shared page or search state and calls refresh() again, so a click redraws the view in place.
 */
package me.LannoRen.tplv35.gui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import me.LannoRen.tplv35.Callback;
import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.dialog.EasyDialog;
import me.LannoRen.tplv35.gui.animations.FlashingTitle;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public abstract class PagableGUI<OBJ> extends EasyGUI {
    private TechClass tc;

    private boolean searchEnabled;
    /**
     * Null means no filter. Otherwise only objects whose button display name contains this text
     * are listed, and the match is case-sensitive.
     */
    private String searchTerm = null;

    private int page;

    /**
     * Null means no back button is placed.
     */
    private Callback<Player> back;

    public PagableGUI(Player p, TechClass tc, String internalName, String defaultTitle, int defaultSlots) {
        super(p, tc, internalName, defaultTitle, defaultSlots);

        searchEnabled = true;
        this.tc = tc;

        page = 0;

        back = null;
    }

    public void disableSearch() {
        searchEnabled = false;
    }

    public void setBack(Callback<Player> back) {
        this.back = back;
    }

    /**
     * Slots are filled in order by a page's objects, and the array length is the page size.
     */
    public abstract Integer[] getItemSlots();

    public abstract OBJ[] getObjects();

    public abstract Button getButton(OBJ obj);

    public abstract int getPreviousButtonSlot();

    public abstract int getNextButtonSlot();

    public abstract int getSearchButtonSlot();

    public abstract int getBackButtonSlot();

    public void refresh() {
        int itemsPerPage = getItemSlots().length;

        // Builds each object's button on every refresh only to read its display name for the
        // match.
        List<OBJ> filteredObjects = Arrays.stream(getObjects()).filter(obj -> {
           if (searchTerm == null) return true;
           Button button = getButton(obj);
           return button.construct().getItemMeta().getDisplayName().contains(searchTerm);
        }).collect(Collectors.toList());


        int from = page * itemsPerPage;
        // to is clamped to the list size so the last page can be partial. For example, 25 objects
        // and 10 slots give page 2 the range 20 to 25.
        int to = (from + itemsPerPage) <= filteredObjects.size() ? (from + itemsPerPage) : filteredObjects.size();

        List<OBJ> list = filteredObjects.subList(from, to);
        // Page count, rounded up: 25 objects over 10 slots give 3, so pages 0 to 2 exist.
        int maxPage = (int) Math.round(Math.ceil((double) filteredObjects.size() / itemsPerPage));

        // setup
        for (int i = 0; i < list.size(); i++) {
            OBJ obj = list.get(i);

            int slot = getItemSlots()[i];
            setButton(getButton(obj), slot);
        }

        // remove empty slots
        for (int i = 1; i < (itemsPerPage - list.size()) + 1; i++) {
            removeButton(getItemSlots()[getItemSlots().length - i]);
        }

        // Previous is offered on every page except the first. Otherwise its slot is emptied.
        if (page != 0) {
            putButton(new Button(getPreviousItem().slot(getPreviousButtonSlot()), new Action() {
                @Override
                public void run(Player p, ActionType type) {
                    page--;
                    refresh();
                }
            }));
        } else {
            removeButton(getPreviousButtonSlot());
        }

        // Next is offered only while a later page exists. With maxPage 3, pages 0 and 1 get it and
        // page 2 does not.
        if (page + 1 < maxPage) {
            putButton(new Button(getNextItem().slot(getNextButtonSlot()), new Action() {
                @Override
                public void run(Player p, ActionType type) {
                    page++;
                    refresh();
                }
            }));
        } else {
            removeButton(getNextButtonSlot());
        }

        if (searchEnabled) {
            if (searchTerm == null) {
                putButton(new Button(getSearchItem().slot(getSearchButtonSlot()), new Action() {
                    @Override
                    public void run(Player p, ActionType type) {
                        new EasyDialog(p, tc, "GUI-Search", "§bSearch", "§7Type in a search term", "") {
                            @Override
                            public boolean onResult(String result) {
                                // A new term resets to the first page, because the filtered list
                                // may be shorter than the current offset. openGUI() shows the
                                // inventory again after the dialog.
                                searchTerm = result;
                                page = 0;
                                refresh();
                                openGUI();
                                return true;
                            }
                        };
                    }
                }));
            } else {
                putButton(new Button(getCloseSearchItem().slot(getSearchButtonSlot()), new Action() {
                    @Override
                    public void run(Player p, ActionType type) {
                        searchTerm = null;
                        refresh();
                    }
                }));
            }
        }

        // The back slot is written only when a callback is set, and it is not cleared otherwise.
        if (back != null) {
            putButton(new Button(tc.getCommon().getBackItem().slot(getBackButtonSlot()), new Action() {
                @Override
                public void run(Player p, ActionType type) {
                    back.run(p);
                }
            }));
        }
    }

    @Override
    public HashMap<String, Object> getDefaultAdditionalSettings() {
        return new HashMap<>();
    }

    /**
     * Registers the default Previous item under Common.GUI-Items, then reads the item back from
     * the style file by that section and name. The other three control item getters follow the
     * same pattern.
     */
    private GUIItem getPreviousItem() {
        tc.getStyleFile().register(new GUIItem("Previous", new CustomMaterial(Material.ARROW))
                .title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Previous"))
                .lore(new String[] {
                        "§7Click to go to the previous page"
                }), "Common.GUI-Items");

        return tc.getStyleFile().getGUIItem("Common.GUI-Items", "Previous");
    }

    private GUIItem getNextItem() {
        tc.getStyleFile().register(new GUIItem("Next", new CustomMaterial(Material.ARROW))
                .title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Next"))
                .lore(new String[] {
                        "§7Click to go to the next page"
                }), "Common.GUI-Items");

        return tc.getStyleFile().getGUIItem("Common.GUI-Items", "Next");
    }

    private GUIItem getSearchItem() {
        tc.getStyleFile().register(new GUIItem("Search", new CustomMaterial(Material.COMPASS))
                .title(new FlashingTitle("§b§l", 30, "§f§l", 5, "Search"))
                .lore(new String[] {
                        "§7Click to search"
                }), "Common.GUI-Items");

        return tc.getStyleFile().getGUIItem("Common.GUI-Items", "Search");
    }

    private GUIItem getCloseSearchItem() {
        tc.getStyleFile().register(new GUIItem("CloseSearch", new CustomMaterial(Material.REDSTONE_BLOCK))
                .title(new FlashingTitle("§c§l", 30, "§f§l", 5, "Search"))
                .lore(new String[] {
                        "§7Click to §cclose &7the search"
                }), "Common.GUI-Items");

        return tc.getStyleFile().getGUIItem("Common.GUI-Items", "CloseSearch");
    }
}
