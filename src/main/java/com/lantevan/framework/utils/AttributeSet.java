/*
 * Keeps a map of string keys to string values and parses each value only when it is read, as int,
 * long, float, boolean, a ";"-separated list or a nested "key: value" map. Static helpers build
 * new sets from existing ones by prefixing keys, parsing text, copying, merging or doing per-key
 * arithmetic. Instance methods substitute "$key" references in text, score numeric patterns
 * against the stored values, evaluate simple and/or conditions, and render the set as JSON, a
 * query string or display text. Mutators return this so calls can be chained, and typed getters
 * throw NumberFormatException when the stored text does not parse.
 */
package com.lantevan.framework.utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

public class AttributeSet {

    /**
     * Marks a variable reference in bind, where "$$" is turned into a single literal "$" once all
     * substitution is done.
     */
    private static final String VARIABLE_PREFIX = "$";

    /**
     * Static Attribute set creation methods
     */

    public static AttributeSet prefix(String prefix, AttributeSet attributeSet) {
        // Returns a new set and leaves the source untouched, so prefix "a." on {x: 1} gives {a.x:
        // 1}.
        AttributeSet prefixedAttributeSet = new AttributeSet();
        for (Entry<String, String> attribute : attributeSet.getValues().entrySet()) {
            prefixedAttributeSet.set(prefix + attribute.getKey(), attribute.getValue());
        }
        return prefixedAttributeSet;
    }

    /**
     * Segments are split on ";" and then on the first ":" only, so "hp: 10; flying;;" gives hp=10
     * and flying=1 and skips the blank segments; a key that appears again overwrites the earlier
     * value.
     */
    public static AttributeSet parse(String input) {
        AttributeSet attributeSet = new AttributeSet();
        for (String keyValue : input.split(";")) {
            String[] keyValueComponents = keyValue.split(":", 2);
            switch (keyValueComponents.length) {
                case 1:
                    if (keyValueComponents[0].trim().length() == 0) {
                        break;
                    }
                    attributeSet.set(keyValueComponents[0].trim(), "1");
                    break;
                case 2:
                    attributeSet.set(keyValueComponents[0].trim(), keyValueComponents[1].trim());
                    break;
                default:
                    throw new RuntimeException("Unable to parse attribute set for input " + input);
            }
        }
        return attributeSet;
    }

    /**
     * Builds a new map, so setting or unsetting keys on the copy does not affect the source.
     */
    public static AttributeSet copy(AttributeSet attributeSet) {
        AttributeSet attributeSetCopy = new AttributeSet();
        for (Entry<String, String> value : attributeSet.getValues().entrySet()) {
            attributeSetCopy.set(value.getKey(), value.getValue());
        }
        return attributeSetCopy;
    }

    /**
     * attributeSet1 must not be null, while a null attributeSet2 just yields a copy of the first;
     * when a key is in both, the value from attributeSet2 wins.
     */
    public static AttributeSet merge(AttributeSet attributeSet1, AttributeSet attributeSet2) {
        AttributeSet attributeSetMerge = copy(attributeSet1);
        if (attributeSet2 != null) {
            for (Entry<String, String> value : attributeSet2.getValues().entrySet()) {
                attributeSetMerge.set(value.getKey(), value.getValue());
            }
        }
        return attributeSetMerge;
    }

    /**
     * Reads each value with getInt, so any value that is not integer text, such as "1.5" or "abc",
     * throws; {a: -3, b: 4} becomes {a: 0, b: 4}.
     */
    public static AttributeSet highPass(AttributeSet attributeSet) {
        AttributeSet result = new AttributeSet();
        for (Entry<String, String> value : attributeSet.getValues().entrySet()) {
            result.set(value.getKey(), attributeSet.getInt(value.getKey()) < 0 ? "0" : value.getValue());
        }
        return result;
    }

    /**
     * Values in attributeSet2 that do not parse as floats are skipped, and a key found only there
     * is added as 0 plus its value; results are stored as float text, so "2" plus "3" gives "5.0".
     */
    public static AttributeSet sum(AttributeSet attributeSet1, AttributeSet attributeSet2) {
        AttributeSet sum = copy(attributeSet1);
        for (Entry<String, String> value : attributeSet2.getValues().entrySet()) {
            try {
                sum.increment(value.getKey(), Float.parseFloat(value.getValue()));
            } catch (NumberFormatException e) {
            }
        }
        return sum;
    }

    /**
     * Same rules as sum with the sign flipped, so {a: 5} minus {a: 2, b: 1} gives {a: 3.0, b:
     * -1.0}.
     */
    public static AttributeSet sub(AttributeSet attributeSet1, AttributeSet attributeSet2) {
        AttributeSet difference = copy(attributeSet1);
        for (Entry<String, String> value : attributeSet2.getValues().entrySet()) {
            try {
                difference.increment(value.getKey(), -Float.parseFloat(value.getValue()));
            } catch (NumberFormatException e) {
            }
        }
        return difference;
    }

    /**
     * Non-numeric values stay as they are, so {a: 2, t: x} times 1.5 gives {a: 3.0, t: x}.
     */
    public static AttributeSet mul(AttributeSet attributeSet, float factor) {
        AttributeSet product = copy(attributeSet);
        for (Entry<String, String> value : attributeSet.getValues().entrySet()) {
            try {
                product.set(value.getKey(), product.getFloat(value.getKey()) * factor);
            } catch (NumberFormatException e) {
            }
        }
        return product;
    }

    /**
     * Counts how many times every number in the pattern can be doubled while the pattern still
     * scores within minDistance against this set. For example, with hp=50, pattern {hp: "> 10"}
     * and minDistance 0, the thresholds 10, 20 and 40 all score 0, then 80 scores 30, so the
     * method returns 3.
     */
    public int matchPattern(AttributeSet pattern, int minDistance) {
        int matchTimes = 0;
        AttributeSet set = AttributeSet.copy(pattern);
        while (distancePattern(set) <= minDistance) {
            for (Entry<String, String> patternComponent : set.getValues().entrySet()) {
                String[] patternComponentOperands = patternComponent.getValue().split(" ");
                for (int i = 0; i < patternComponentOperands.length; i++) {
                    // Numbers double; the type, the operator and variables are kept.
                    try {
                        patternComponentOperands[i] = "" + Float.parseFloat(patternComponentOperands[i]) * 2f;
                    } catch (NumberFormatException e) {
                    }
                }
                // Writing to a key that already exists does not change the map's structure, so the
                // loop over entries is not disturbed.
                set.set(patternComponent.getKey(), String.join(" ", patternComponentOperands));
            }
            matchTimes++;
        }
        return matchTimes;
    }

    /**
     * Each pattern value is "type operand [operator [factor]]"; "$" references are first resolved
     * against this set, the operator defaults to "*" and the factor to 1, and a value with fewer
     * than two tokens throws. Type "<" adds how far the stored value reaches or passes the result,
     * ">" how far it falls to or short of it, "=" the absolute gap, and an unknown type adds
     * nothing; a missing key reads as 0. Example: with hp=3, "> 5 + 2" gives a result of 7 and
     * adds 4.
     */
    public int distancePattern(AttributeSet pattern) {
        int distance = 0;
        for (Entry<String, String> patternComponent : pattern.getValues().entrySet()) {
            String[] patternComponentOperands = bind(patternComponent.getValue()).split(" ");
            String type = patternComponentOperands[0];
            float operand = Float.parseFloat(patternComponentOperands[1]);
            String operator = "*";
            if (patternComponentOperands.length >= 3) {
                operator = patternComponentOperands[2];
            }
            float factor = Float.parseFloat(patternComponentOperands.length >= 4 ? patternComponentOperands[3] : "1");
            float result = 0;
            switch (operator) {
                case "+":
                    result = operand + factor;
                    break;
                case "-":
                    result = operand - factor;
                    break;
                case "*":
                    result = operand * factor;
                    break;
                case "/":
                    result = operand / factor;
                    break;
            }
            switch (type) {
                case "<":
                    // The compound assignment narrows the float sum back to int, so adding 2.7 to
                    // 0 leaves 2.
                    distance += getFloat(patternComponent.getKey()) < result ? 0 : getFloat(patternComponent.getKey()) - result;
                    break;
                case ">":
                    distance += getFloat(patternComponent.getKey()) > result ? 0 : result - getFloat(patternComponent.getKey());
                    break;
                case "=":
                    distance += Math.abs(getFloat(patternComponent.getKey()) - result);
                    break;
            }
        }
        return distance;
    }

    /**
     * Adds up the signed gaps (attributeSet2 minus attributeSet1) over attributeSet1's keys only,
     * so gaps can cancel out: {a: 1, b: 5} against {a: 4, b: 2} gives 3 + (-3) = 0. Both sets must
     * hold integer text for those keys.
     */
    public static int distance(AttributeSet attributeSet1, AttributeSet attributeSet2) {
        int distance = 0;
        for (Entry<String, String> value : attributeSet1.getValues().entrySet()) {
            distance += attributeSet2.getInt(value.getKey()) - attributeSet1.getInt(value.getKey());
        }
        return distance;
    }

    private HashMap<String, String> values;

    public AttributeSet() {
        this(new HashMap<String, String>());
    }

    /**
     * Copies the given map, so later changes to the argument do not show up in this set.
     */
    public AttributeSet(HashMap<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Replaces "$key" with its value and repeats whole passes until the text stops changing, so
     * chained values resolve: with {a: "$b", b: "7"}, "x=$a" becomes "x=7".
     */
    public String bind(String input) {
        if (input == null) {
            return null;
        }
        String inputBeforeBinding = null;
        // Longer keys go first, so a key that begins another one is not replaced inside it.
        ArrayList<Entry<String, String>> attributes = new ArrayList<>(getValues().entrySet());
        attributes.sort((attribute1, attribute2) -> attribute2.getKey().length() - attribute1.getKey().length());
        while (!input.equals(inputBeforeBinding)) {
            inputBeforeBinding = input;
            for (Entry<String, String> attribute : attributes) {
                input = input.replace(VARIABLE_PREFIX + attribute.getKey(), attribute.getValue());
            }
        }
        // Runs once after the loop, so the "$" produced here is never substituted again.
        input = input.replace(VARIABLE_PREFIX + VARIABLE_PREFIX, VARIABLE_PREFIX);
        return input;
    }

    public AttributeSet clear() {
        getValues().clear();
        return this;
    }

    /**
     * Returns the live map rather than a copy, so writes made through it change this set.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

    /**
     * Stores the reference without copying, unlike the constructor, so later edits to the caller's
     * map show up here.
     */
    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    public ArrayList<String> getList(String key) {
        return getList(key, "");
    }

    /**
     * A list is kept as ";"-joined text; the first add stores the value on its own, and a value
     * that itself contains ";" reads back as several elements.
     */
    public AttributeSet addToList(String key, String value) {
        return set(key, contains(key) ? getString(key) + ";" + value : value);
    }

    public boolean isInList(String key, String value) {
        return getList(key).contains(value);
    }

    /**
     * ArrayList.remove drops only the first equal element; removing the last one leaves the key
     * present with an empty string.
     */
    public AttributeSet removeFromList(String key, String value) {
        ArrayList<String> list = getList(key);
        list.remove(value);
        return set(key, String.join(";", list));
    }

    /**
     * Empty segments are dropped, so "" or ";;" give an empty list; a missing key is parsed from
     * defaultValue instead.
     */
    public ArrayList<String> getList(String key, String defaultValue) {
        ArrayList<String> list = new ArrayList<>();
        for (String element : getString(key, defaultValue).split(";")) {
            if (element.length() != 0) {
                list.add(element);
            }
        }
        return list;
    }

    public AttributeSet putInHashMap(String key, String entryKey, String entryValue) {
        // Always adds a leading ";", so the first put stores ";k: v", whose empty first segment
        // getHashMap skips; putting the same entryKey again appends another pair, and the later
        // one wins when read.
        return set(key, getString(key, "") + ";" + entryKey + ": " + entryValue);
    }

    public HashMap<String, String> getHashMap(String key) {
        return getHashMap(key, "");
    }

    /**
     * Uses the same "key: value" segment format as parse; a segment with no ":" maps to "1".
     */
    public HashMap<String, String> getHashMap(String key, String defaultValue) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (String keyValue : getString(key, defaultValue).split(";")) {
            if (keyValue.length() == 0) {
                continue;
            }
            String[] keyValueComponents = keyValue.split(":", 2);
            switch (keyValueComponents.length) {
                case 1:
                    hashMap.put(keyValueComponents[0].trim(), "1");
                    break;
                case 2:
                    hashMap.put(keyValueComponents[0].trim(), keyValueComponents[1].trim());
                    break;
                default:
                    throw new RuntimeException("Unable to parse HashMap value in attribute set based on " + getString(key, defaultValue));
            }
        }
        return hashMap;
    }

    public AttributeSet increment(String key) {
        // Goes to the int overload, so the stored value must be integer text; a key that already
        // holds float text such as "5.0" makes getInt throw.
        return increment(key, 1);
    }

    public AttributeSet increment(String key, float by) {
        // Stores float text, after which the int and long getters and overloads throw on this key.
        return set(key, getFloat(key) + by);
    }

    public AttributeSet increment(String key, int by) {
        return set(key, getInt(key) + by);
    }

    public AttributeSet increment(String key, long by) {
        return set(key, getLong(key) + by);
    }

    public AttributeSet decrement(String key) {
        return decrement(key, 1);
    }

    public AttributeSet decrement(String key, float by) {
        return set(key, getFloat(key) - by);
    }

    public AttributeSet decrement(String key, int by) {
        return set(key, getInt(key) - by);
    }

    public AttributeSet set(String key, int value) {
        return set(key, "" + value);
    }

    public AttributeSet set(String key, long value) {
        return set(key, "" + value);
    }

    public AttributeSet set(String key, float value) {
        return set(key, Float.toString(value));
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        // The default is turned into text and parsed back, so a missing key returns defaultValue,
        // while a present but non-numeric value throws.
        return Float.parseFloat(getString(key, "" + defaultValue));
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return Long.parseLong(getString(key, "" + defaultValue));
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return Integer.parseInt(getString(key, "" + defaultValue));
    }

    public AttributeSet set(String name, boolean value) {
        return set(name, value ? "true" : "false");
    }

    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        // Only the exact text "true" counts, so "TRUE" or "1" read as false.
        return getString(name, defaultValue ? "true" : "false").equals("true");
    }

    /**
     * Every value is written as a JSON string, escaping only backslashes and double quotes, and
     * entries follow HashMap iteration order.
     */
    public String toJson() {
        ArrayList<String> jsonComponents = new ArrayList<>();
        String json = "{";
        for (Entry<String, String> value : getValues().entrySet()) {
            String key = value.getKey().replace("\\", "\\\\").replace("\"", "\\\"");
            String val = value.getValue().replace("\\", "\\\\").replace("\"", "\\\"");
            jsonComponents.add("\"" + key + "\": \"" + val + "\"");
        }
        for (int i = 0; i < jsonComponents.size(); i++) {
            if (i > 0) {
                json += ",";
            }
            json += jsonComponents.get(i);
        }
        json += "}";
        return json;
    }

    public String toQueryString() {
        ArrayList<String> queryStringComponents = new ArrayList<>();
        for (Entry<String, String> value : getValues().entrySet()) {
            try {
                // A pair whose encoding throws is silently dropped; URLEncoder turns spaces into
                // "+".
                queryStringComponents.add(URLEncoder.encode(value.getKey(), "utf8") + "=" + URLEncoder.encode(value.getValue(), "utf8"));
            } catch (Exception e) {
            }
        }
        return String.join("&", queryStringComponents);
    }

    public AttributeSet set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // The presence check makes a key mapped to null return null rather than defaultValue.
        return contains(key) ? values.get(key) : defaultValue;
    }

    /**
     * The text is split on " and " before " or ", so "or" binds tighter: "a = 1 or b = 2 and c
     * exists" means (a=1 or b=2) and (c exists). Each clause is "left op right", and each operand
     * is looked up as a key, falling back to the token itself, so with hp=5, "hp >= 5" is true.
     */
    public boolean evaluate(String condition) {
        boolean andResult = true;
        for (String andStatement : condition.split(" and ")) {
            boolean orResult = false;
            for (String orStatement : andStatement.split(" or ")) {
                String[] conditionComponents = orStatement.split(" ");
                String leftOperand = conditionComponents.length > 0 ? conditionComponents[0] : "true";
                // A missing operator defaults to "=" and a missing right operand to "true", so a
                // bare "flag" holds only when flag is stored as "true".
                String operator = conditionComponents.length > 1 ? conditionComponents[1] : "=";
                String rightOperand = conditionComponents.length > 2 ? conditionComponents[2] : "true";
                boolean result = false;
                switch (operator) {
                    case "=":
                        result = getString(leftOperand, leftOperand).equals(getString(rightOperand, rightOperand));
                        break;
                    case "!=":
                        result = !getString(leftOperand, leftOperand).equals(getString(rightOperand, rightOperand));
                        break;
                    case "<":
                        // The ordering operators parse with Integer.parseInt, so float text such
                        // as "5.0" throws here.
                        result = Integer.parseInt(getString(leftOperand, leftOperand)) < Integer.parseInt(getString(rightOperand, rightOperand));
                        break;
                    case "<=":
                        result = Integer.parseInt(getString(leftOperand, leftOperand)) <= Integer.parseInt(getString(rightOperand, rightOperand));
                        break;
                    case ">":
                        result = Integer.parseInt(getString(leftOperand, leftOperand)) > Integer.parseInt(getString(rightOperand, rightOperand));
                        break;
                    case ">=":
                        result = Integer.parseInt(getString(leftOperand, leftOperand)) >= Integer.parseInt(getString(rightOperand, rightOperand));
                        break;
                    case "exists":
                        result = contains(leftOperand);
                        break;
                    case "notExists":
                        result = !contains(leftOperand);
                        // An unknown operator leaves result false for that clause.
                        break;
                }
                orResult = orResult || result;
            }
            andResult = andResult && orResult;
        }
        return andResult;
    }

    public AttributeSet unset(String key) {
        values.remove(key);
        return this;
    }

    @Override
    public String toString() {
        // Shows entries as "key = value" joined by ", ", in HashMap iteration order.
        ArrayList<String> stringComponents = new ArrayList<>();
        for (Entry<String, String> value : values.entrySet()) {
            stringComponents.add(value.getKey() + " = " + value.getValue());
        }
        return String.join(", ", stringComponents);
    }
}
