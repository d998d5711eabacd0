/*
 * Holds one message as a type, a subtype, an integer value, a size, a byte payload and a
 * transaction ID. It writes these fields to an Android Parcel and reads them back through CREATOR.
 */
package app.core2;

import android.os.Parcel;
import android.os.Parcelable;

public class Packet2  implements Parcelable {
    public int nType;
    public int nSubType;
    public int nData;
    public int nSize;//Data 크기
    public byte szData[];
    public int nTranID;// 트랜젝션 아이디
    public Packet2()
    {
        nType = 0;
        nSubType = 0;
        nData = 0;
        nSize = 0;
        szData = null;
        nTranID = 0;
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and changing one order
     * without the other shifts every later value. A null payload written by writeByteArray comes
     * back as null.
     */
    public final void readFromParcel(Parcel in) {
        nType = in.readInt();
        nSubType= in.readInt();
        nData= in.readInt();
        nSize= in.readInt();
        szData= in.createByteArray();
        nTranID= in.readInt();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nType);
        dest.writeInt(nSubType);
        dest.writeInt(nData);
        dest.writeInt(nSize);
        dest.writeByteArray(szData);
        dest.writeInt(nTranID);
    }
    public static final Parcelable.Creator<Packet2> CREATOR = new Parcelable.Creator<Packet2>() {
        public Packet2 createFromParcel(Parcel in) {            return new Packet2(in);        }
        public Packet2[] newArray(int size) {            return new Packet2[size];        }
    };
    /**
     * With a null parcel the fields keep the Java defaults of zero and a null payload.
     */
    public Packet2(Parcel in) {        if (in == null) return;        readFromParcel(in);    }
    @Override
    public int describeContents() {        return 0;    }
}
