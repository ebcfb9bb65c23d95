/*
 * Data shape Gson fills from the catalog JSON: a status and app entries.
 */
package com.galrito.xvideoplayerpro.ads;

import java.util.ArrayList;

public class ADModel {
    public String status;
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String app_icon, app_name, app_link;
    }
}
