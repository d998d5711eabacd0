/*
 * Builds replies with RecordBuffer's writing side and reads them back with a second RecordBuffer,
 * checking that each column type and the stored-procedure OUT row survive the round trip. A second
 * test covers a read buffer whose starting capacity is smaller than the reply it takes.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core2.DataBlock;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

public class RecordBufferTest {

    /**
     * A stored-procedure reply as the server writes it: the column names, the rows, then the OUT
     * row, read back the way RecordBuffer.Execute reads a reply whose nData byte 1 is set.
     */
    @Test
    public void replyRowsAndOutRowRoundTrip() throws Exception {
        // The zero byte in the middle checks that a binary value comes back at its full length
        // instead of stopping at the zero.
        byte[] raw = { 0x17, 0x18, 0x19, 0, 'x' };
        Calendar when = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
        RecordBuffer reply = new RecordBuffer();
        reply.AddCol("nTNo");
        reply.AddCol("sStart");
        reply.AddCol("dtOrder");
        reply.AddCol("bin");
        reply.AddRow();
        for (int i = 1; i <= 2; i++) {
            reply.AddCol(700 + i);
            reply.AddCol("역삼동 " + i);
            reply.AddCol(when);
            reply.AddCol(raw, raw.length);
            reply.AddRow();
        }
        reply.AddCol(-3);
        reply.AddCol("접수되었습니다.");
        reply.AddRow();

        ReceivedData data = new ReceivedData();
        // 1 << 8 is 256: the lowest bit of byte 1 is set and byte 0 is zero, which is why GetData1
        // is false and GetData2 is true.
        data.nData = 1 << 8;
        data.szData = Arrays.copyOf(reply.GetChunk(), reply.GetRecordSize());
        data.nSize = data.szData.length;
        assertFalse(data.GetData1());
        assertTrue(data.GetData2());

        RecordBuffer read = new RecordBuffer();
        // The last argument passes GetData2, and the asserts below expect the final row to be read
        // as parameters, not as a data row.
        read.SetChunk(data.szData, data.nSize, true, data.GetData2());
        for (int i = 1; i <= 2; i++) {
            assertEquals(700 + i, read.GetValueInt("nTNo"));
            assertEquals("역삼동 " + i, read.GetValueString("sStart"));
            // Comparing milliseconds checks only the instant, not the Calendar's other fields.
            assertEquals(when.getTimeInMillis(), read.GetValueCalendar("dtOrder").getTimeInMillis());
            DataBlock block = new DataBlock();
            assertTrue(read.GetValueData(3, block));
            assertArrayEquals(raw, Arrays.copyOf(block.szData, block.nSize));
            read.MoveNext();
        }
        // Two MoveNext calls reach EOF even though three rows follow the header, so the OUT row is
        // not counted as a data row.
        assertTrue(read.IsEOF());
        assertEquals(-3, read.GetParameterValueInt(0));
        assertEquals("접수되었습니다.", read.GetParameterValueString(1));
    }

    /** Milliseconds come back whole, and a buffer that took a reply bigger than itself still grows. */
    @Test
    public void millisecondsAndGrowthAfterABiggerReply() throws Exception {
        Calendar when = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 15);
        when.set(Calendar.MILLISECOND, 123);
        RecordBuffer reply = new RecordBuffer();
        reply.AddCol("dtOrder");
        reply.AddRow();
        reply.AddCol(when);
        reply.AddRow();

        // A capacity of 16 bytes is smaller than the reply passed to SetChunk.
        RecordBuffer read = new RecordBuffer(16);
        read.SetChunk(Arrays.copyOf(reply.GetChunk(), reply.GetRecordSize()), reply.GetRecordSize(), true, false);
        assertEquals(123, read.GetValueCalendar("dtOrder").get(Calendar.MILLISECOND));
        // The test passes only if these 100 AddCol calls keep growing the buffer without throwing.
        for (int i = 0; i < 100; i++) read.AddCol("x");
    }
}
