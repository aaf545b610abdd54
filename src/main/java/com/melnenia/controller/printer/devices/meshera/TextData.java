/*
 * Lines of non-fiscal text, starting as an empty mutable list.
 */
package com.melnenia.controller.printer.devices.meshera;

import java.util.ArrayList;
import java.util.List;

public class TextData {
    public List<String> lines = new ArrayList<>();
}
