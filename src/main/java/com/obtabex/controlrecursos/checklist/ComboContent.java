/*
 * Static, process-wide list and id-keyed map of ComboItem; both start empty and are filled
 * elsewhere.
 */
package com.obtabex.controlrecursos.checklist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboContent {

    public static List<ComboItem> ITEMS = new ArrayList<ComboItem>();

    public static Map<String, ComboItem> ITEM_MAP = new HashMap<String, ComboItem>();

}
