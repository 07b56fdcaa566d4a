/*
 * Wraps a value in a quote string for CSV output and doubles each quote found inside it.
 */
package com.ibm.achr.iofile.common;

import com.ibm.achr.common.primitive.StringTK;

/**
 * 將字串以引號包住, 並將字串中的引號重複一次以跳脫
 */
public class CheckCsvFormat {

    private String quote = "";

    public CheckCsvFormat() {
        quote = "\"";
    }

    public CheckCsvFormat(String quote) {
        this.quote = quote;
    }

    public String csvFormat(String data) {
        String result = "";
        if (StringTK.isNull(data)) {
            result = "";
        } else if (data.contains(quote)) {
            int count = StringTK.countMatches(data, quote);
            String rest = data;
            String escaped = quote;
            for (int i = 0; i < count; i++) {
                int j = rest.indexOf(quote) + 1;
                escaped = escaped + rest.substring(0, j) + quote;
                rest = rest.substring(j, rest.length());
            }
            result = escaped + rest + quote;
        } else {
            result = quote + data + quote;
        }
        return result;
    }

}
