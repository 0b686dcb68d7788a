/*
 * Static, process-wide list and id-keyed map of CriteriosItem; both start empty and are filled
 * elsewhere.
 */
package com.obtabex.controlrecursos.checklist.criterios;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriteriosContent {
    public static List<CriteriosItem> ITEMS = new ArrayList<CriteriosItem>();

    public static Map<String, CriteriosItem> ITEM_MAP = new HashMap<String, CriteriosItem>();

}
