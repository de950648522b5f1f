/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.UnsupportedCharsetException;

/** The bytes of one record of a format; fields are read and written through their data types. */
public class Record {
    private final RecordFormat format;
    private final int[] offsets;
    private final byte[] contents;

    /** A new record: text fields blank, numbers zero. */
    public Record(RecordFormat format) {
        this.format = format;
        offsets = new int[format.fields.size()];
        int length = 0;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = length;
            length += format.fields.get(i).getLength();
        }
        contents = new byte[length];
        for (int i = 0; i < offsets.length; i++) {
            AS400DataType t = format.fields.get(i).dataType;
            byte[] initial = t.toBytes(t instanceof AS400Text ? "" : t instanceof AS400PackedDecimal || t instanceof AS400ZonedDecimal
                    ? (Object) BigDecimal.ZERO : (Object) 0);
            System.arraycopy(initial, 0, contents, offsets[i], initial.length);
        }
    }

    public int getRecordLength() { return contents.length; }

    /** Takes the record's bytes; data shorter than the record leaves the rest as it was. */
    public void setContents(byte[] data) throws UnsupportedEncodingException {
        System.arraycopy(data, 0, contents, 0, Math.min(data.length, contents.length));
    }

    public byte[] getContents() throws UnsupportedEncodingException, CharConversionException { return contents.clone(); }

    public Object getField(int index) throws UnsupportedEncodingException {
        try {
            return format.fields.get(index).dataType.toObject(contents, offsets[index]);
        } catch (UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException(e.getMessage());
        }
    }

    public void setField(int index, Object value) {
        byte[] b = format.fields.get(index).dataType.toBytes(value);
        System.arraycopy(b, 0, contents, offsets[index], b.length);
    }

    public Object getField(String name) throws UnsupportedEncodingException { return getField(indexOf(name)); }

    public void setField(String name, Object value) { setField(indexOf(name), value); }

    private int indexOf(String name) {
        for (int i = 0; i < format.fields.size(); i++)
            if (format.fields.get(i).getFieldName().equals(name)) return i;
        throw new IllegalArgumentException("No field " + name + " in format " + format.name);
    }
}
