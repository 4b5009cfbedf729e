/*
 * Holds three parallel arrays that describe a popup menu: the menu types that PopupMenuLayout
 * stores as view tags, drawable ids, and string ids, with one entry per item at the same index. A
 * caller picks a case with selectMenu and then passes the getters' results to PopupMenuLayout,
 * which loops over iconIds.length and reads menuTypes[i] and titleIds[i] at each index, so the
 * three arrays must stay the same length. Across every case, the same type number always comes
 * with the same icon and title.
 */
package com.obletec.bplusc.view;

import com.solritra.client.R;

public final class ToolbarMenuConfig {
    /**
     * Drawable resource ids, one per item; this stays null until selectMenu reaches a listed case,
     * because Java leaves the field at its default.
     */
    private Integer[] iconIds;

    /**
     * Element i belongs with iconIds[i] and titleIds[i]; PopupMenuLayout sets it as the tag of the
     * i-th item view.
     */
    private Integer[] menuTypes;

    /**
     * String resource ids that PopupMenuLayout passes to TextView.setText(int), in the same order
     * as the icons.
     */
    private Integer[] titleIds;

    /**
     * Leaves all three arrays null; call selectMenu before handing them to PopupMenuLayout, whose
     * loop begins by reading iconIds.length.
     */
    public ToolbarMenuConfig() {
    }

    /**
     * Returns the stored array itself, so anything the caller writes into it is seen by later
     * calls until selectMenu assigns a new array.
     */
    public final Integer[] getIconIds() {
        return iconIds;
    }

    /**
     * Same sharing as getIconIds; a new array appears here only after selectMenu reaches a listed
     * case.
     */
    public final Integer[] getMenuTypes() {
        return menuTypes;
    }

    /**
     * Same sharing as the other getters; each entry must be a string id for setText(int).
     */
    public final Integer[] getTitleIds() {
        return titleIds;
    }

    // Fills the type, icon and title arrays for the given screen; unknown screens leave them unchanged.
    public final void selectMenu(final int menuType) {
        // Each branch assigns all three arrays together with equal lengths, so after any listed
        // case they always agree; arrays returned earlier are not changed by a later call, because
        // each branch builds new arrays.
        switch (menuType) {
        // Four items in this order: menu_login tagged 32, menu_refresh tagged 0,
        // menu_clear_message tagged 7 and menu_recommed_operate tagged 2. PopupMenuLayout lays
        // them out as one row of four over popup_menu_background_one.
        case 5:
            menuTypes = new Integer[] {
                Integer.valueOf(32),
                Integer.valueOf(0),
                Integer.valueOf(7),
                Integer.valueOf(2)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_login),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_clearall),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_login),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_clear_message),
                Integer.valueOf(R.string.menu_recommed_operate)
            };
            break;
        // A single refresh item tagged 0; with one item, PopupMenuLayout switches to one column
        // and the popup_menu_background_refresh background.
        case 25:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // The largest menu has eight items: refresh 0, download_manage 70, menu_local_import 39,
        // recommend 2, menu_help 5, user feedback 3, menu_about 38 and menu_exit 6. With more than
        // four items PopupMenuLayout picks popup_menu_background_two, and four columns give two
        // rows of four.
        case 31:
            menuTypes = new Integer[] {
                Integer.valueOf(0),
                Integer.valueOf(70),
                Integer.valueOf(39),
                Integer.valueOf(2),
                Integer.valueOf(5),
                Integer.valueOf(3),
                Integer.valueOf(38),
                Integer.valueOf(6)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_download_list),
                Integer.valueOf(R.drawable.cmcc_toolbar_local_import),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_help),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback),
                Integer.valueOf(R.drawable.cmcc_toolbar_about),
                Integer.valueOf(R.drawable.cmcc_toolbar_exit)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.download_manage),
                Integer.valueOf(R.string.menu_local_import),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_help),
                Integer.valueOf(R.string.menu_user_feedback),
                Integer.valueOf(R.string.menu_about),
                Integer.valueOf(R.string.menu_exit)
            };
            break;
        // Same single-refresh menu as case 25.
        case 33:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Login 32, refresh 0, recommend 2 and user feedback 3; cases 40, 44 and 75 build arrays
        // with the same contents.
        case 34:
            menuTypes = new Integer[] {
                Integer.valueOf(32),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_login),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_login),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Two case labels share this branch, and its result matches case 34 item for item.
        case 40:
        case 44:
            menuTypes = new Integer[] {
                Integer.valueOf(32),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_login),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_login),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Logout variant of the case 34 menu: logout 33 takes the first slot in place of login 32,
        // followed by refresh 0, recommend 2 and user feedback 3. Cases 71 and 76 repeat it.
        case 41:
        case 45:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Single refresh item, as in case 25.
        case 42:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, as in case 25.
        case 43:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Logout 33, refresh 0, clear message 7 and recommend 2: this is case 5 with logout in the
        // first slot, and case 62 builds the same arrays.
        case 46:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(7),
                Integer.valueOf(2)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_clearall),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_clear_message),
                Integer.valueOf(R.string.menu_recommed_operate)
            };
            break;
        // Single refresh item, as in case 25.
        case 47:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, as in case 25.
        case 52:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Login 32, refresh 0, clear message 7 and user feedback 3; it differs from case 5 only in
        // the last item, feedback 3 instead of recommend 2.
        case 55:
            menuTypes = new Integer[] {
                Integer.valueOf(32),
                Integer.valueOf(0),
                Integer.valueOf(7),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_login),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_clearall),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_login),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_clear_message),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Logout counterpart of case 55: logout 33, refresh 0, clear message 7 and user feedback
        // 3.
        case 56:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(7),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_clearall),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_clear_message),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Same contents as case 46.
        case 62:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(7),
                Integer.valueOf(2)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_clearall),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_clear_message),
                Integer.valueOf(R.string.menu_recommed_operate)
            };
            break;
        // Three labels fall through to one single-refresh branch.
        case 63:
        case 64:
        case 65:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, written out separately from the shared branch above.
        case 66:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, as in case 66.
        case 67:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, as in case 66.
        case 68:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Single refresh item, as in case 66.
        case 69:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Same contents as cases 41 and 45: logout 33, refresh 0, recommend 2 and user feedback 3.
        case 71:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Same contents as case 34: login 32, refresh 0, recommend 2 and user feedback 3.
        case 75:
            menuTypes = new Integer[] {
                Integer.valueOf(32),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_login),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_login),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Same contents as case 71.
        case 76:
            menuTypes = new Integer[] {
                Integer.valueOf(33),
                Integer.valueOf(0),
                Integer.valueOf(2),
                Integer.valueOf(3)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh),
                Integer.valueOf(R.drawable.cmcc_toolbar_recommend),
                Integer.valueOf(R.drawable.cmcc_toolbar_feedback)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh),
                Integer.valueOf(R.string.menu_recommed_operate),
                Integer.valueOf(R.string.menu_user_feedback)
            };
            break;
        // Single refresh item, as in case 25.
        case 77:
            menuTypes = new Integer[] {
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Three items with refresh last: download_manage 70, logout 33 and refresh 0.
        // PopupMenuLayout still uses four columns, since only a one-item menu gets one column, and
        // popup_menu_background_one; its resetFirstItem acts on the download_manage entry because
        // it always uses index 0.
        case 78:
            menuTypes = new Integer[] {
                Integer.valueOf(70),
                Integer.valueOf(33),
                Integer.valueOf(0)
            };
            iconIds = new Integer[] {
                Integer.valueOf(R.drawable.cmcc_toolbar_download_list),
                Integer.valueOf(R.drawable.cmcc_toolbar_logout),
                Integer.valueOf(R.drawable.cmcc_toolbar_refresh)
            };
            titleIds = new Integer[] {
                Integer.valueOf(R.string.download_manage),
                Integer.valueOf(R.string.menu_logout),
                Integer.valueOf(R.string.menu_refresh)
            };
            break;
        // Zero, negative numbers and every unlisted number land here; a config whose first call
        // lands here still returns null from all three getters.
        default:
            break;
        }
    }
}
