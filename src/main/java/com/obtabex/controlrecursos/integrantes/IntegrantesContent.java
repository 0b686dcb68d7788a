/*
 * Holds a process-wide static list and string-keyed map of crew members; nothing here fills them
 * or keeps the two in step.
 */
package com.obtabex.controlrecursos.integrantes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegrantesContent {

    public static List<IntegranteItem> ITEMS = new ArrayList<IntegranteItem>();

    public static Map<String, IntegranteItem> ITEM_MAP = new HashMap<String, IntegranteItem>();
}
