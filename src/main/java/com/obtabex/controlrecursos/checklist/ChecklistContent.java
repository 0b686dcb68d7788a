/*
 * Static, process-wide list and id-keyed map of ChecklistItem that other code fills and reads;
 * both start empty and nothing here keeps them in step.
 */
package com.obtabex.controlrecursos.checklist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChecklistContent {

    public static List<ChecklistItem> ITEMS = new ArrayList<ChecklistItem>();

    public static Map<String, ChecklistItem> ITEM_MAP = new HashMap<String, ChecklistItem>();

}
