/*
 * Static, mutable SitioItem collections shared by all callers: a current list, a lookup map and a
 * separate historic list, each filled and cleared independently.
 */
package com.obtabex.controlrecursos.sitios;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SitiosContent {

    public static List<SitioItem> ITEMS = new ArrayList<SitioItem>();

    public static Map<String, SitioItem> ITEM_MAP = new HashMap<String, SitioItem>();

    public static List<SitioItem> ITEMS_HISTORICOS =new ArrayList<>();
}
