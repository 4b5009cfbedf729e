/*
 * Builds the batch add-to-cart request XML from cart items and offers static helpers that clear or
 * load the cart through one CartStore. That store is looked up once, when the class loads, and
 * every static method here uses it. CartItem objects are the rows that CartStore.getItems fills
 * through the two setters.
 */
package com.obletec.bplusc.database;

import java.util.ArrayList;

public final class CartItem
{
    /**
     * Resolved once at class load. If CartStore.getInstance returned null then, the field stays
     * null, and clearCart and loadCartItems catch the resulting exception.
     */
    private static CartStore cartStore = CartStore.getInstance();

    private String contentId;

    private String count;

    public static int STATE_ONE = 1;

    public static int STATE_TWO = 2;

    public static int STATE_THREE = 3;

    public static int STATE_FOUR = 4;

    public static int STATE_FIVE = 5;

    private static int cartState;

    /**
     * 构建服务器可以识别的AddToCartInBatchReq请求xml文件，最多包含前3条
     * 
     * @param items
     *            书车条目
     * @return 请求xml字符串
     */
    public static String buildAddToCartXml(ArrayList items)
    {
        StringBuilder addToCartInfo = new StringBuilder();

        addToCartInfo.append("<Request>");
        addToCartInfo.append("<AddToCartInBatchReq>");
        addToCartInfo.append("<ContentCountList>");

        // An empty list skips the loop, so the result is just the three pairs of wrapper tags with
        // no ContentCount element.
        if (items.size() > 0)
        {
            // Caps the output at the first three items; with 5 items, size is 3 and only items 0
            // to 2 are written. Each element must be a CartItem or the cast below throws.
            int size = items.size() > 3 ? 3 : items.size();
            for (int i = 0; i < size; i++)
            {
                CartItem item = (CartItem) items.get(i);
                addToCartInfo.append("<ContentCount>");

                addToCartInfo.append("<contentId>");
                // contentId and count are appended verbatim, with no XML escaping, and a null
                // field is written as the text null.
                addToCartInfo.append(item.contentId);
                addToCartInfo.append("</contentId>");

                addToCartInfo.append("<count>");
                addToCartInfo.append(item.count);
                addToCartInfo.append("</count>");

                addToCartInfo.append("<selected>");
                addToCartInfo.append("1");
                addToCartInfo.append("</selected>");

                addToCartInfo.append("</ContentCount>");
            }
        }

        addToCartInfo.append("</ContentCountList>");
        addToCartInfo.append("</AddToCartInBatchReq>");
        addToCartInfo.append("</Request>");

        return addToCartInfo.toString();
    }

    public static boolean clearCart()
    {
        try
        {
            // cartState is changed before the clear is attempted, so it is set even when clearAll
            // throws. The method returns true whatever clearAll reports.
            CartItem.cartState = CartItem.STATE_FOUR;
            cartStore.clearAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public static ArrayList loadCartItems()
    {

        ArrayList items = null;
        try {
            // Returns null when the store call throws; otherwise it returns CartStore's shared
            // list, which a later load clears and refills.
            items = cartStore.getItems();
        }catch (Exception e) {
			e.printStackTrace();
		}
        return items;
    }

    public final void setContentId(String id)
    {
        this.contentId = id;
    }

    public final void setCount(String count)
    {
        this.count = count;
    }
}
