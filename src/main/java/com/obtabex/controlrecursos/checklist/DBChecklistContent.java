/*
 * Static, process-wide list and id-keyed map of DBChecklistItem; both start empty and nothing here
 * keeps them in step.
 */
package com.obtabex.controlrecursos.checklist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBChecklistContent {
    public static List<DBChecklistItem> ITEMS = new ArrayList<DBChecklistItem>();

    public static Map<String, DBChecklistItem> ITEM_MAP = new HashMap<String, DBChecklistItem>();

}
