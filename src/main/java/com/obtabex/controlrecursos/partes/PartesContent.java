/*
 * Static, mutable collections of ParteItem shared by every caller; nothing here keeps the list and
 * the map in step.
 */
package com.obtabex.controlrecursos.partes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartesContent {

    public static List<ParteItem> ITEMS = new ArrayList<ParteItem>();

    public static Map<String, ParteItem> ITEM_MAP = new HashMap<String, ParteItem>();


}
