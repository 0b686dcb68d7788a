/*
 * Static, mutable PuestoItem list and map shared by all callers; keeping them in step is left to
 * those callers.
 */
package com.obtabex.controlrecursos.puestos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuestosContent {

    public static List<PuestoItem> ITEMS = new ArrayList<PuestoItem>();

    public static Map<String, PuestoItem> ITEM_MAP = new HashMap<String, PuestoItem>();
}
