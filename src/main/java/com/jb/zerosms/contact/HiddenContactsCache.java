package com.jb.zerosms.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The numbers hidden from the frequent contacts; stored as one serialized object.
 */
public class HiddenContactsCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> numbers = new ArrayList<String>();

    public List<String> getNumbers() {
        return numbers;
    }

    public void addNumber(String number) {
        if (number != null && !numbers.contains(number)) {
            numbers.add(number);
        }
    }
}
