/*
 * Holds nine immutable values and writes them into an Android Parcel as numbered fields inside an
 * object header. CREATOR is the ParcelableCreator that rebuilds instances from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelRecord extends AbstractParcelable {
    public static final Parcelable.Creator<ParcelRecord> CREATOR = new ParcelableCreator(9);
    public final int fieldA;
    public final int fieldB;
    public final int fieldC;
    public final long fieldD;
    public final long fieldE;
    public final int fieldH;
    public final int fieldI;
    public final String fieldF;
    public final String fieldG;

    public ParcelRecord(int fieldA, int fieldB, int fieldC, long fieldD, long fieldE, String fieldF, String fieldG, int fieldH, int fieldI) {
        super();
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.fieldC = fieldC;
        this.fieldD = fieldD;
        this.fieldE = fieldE;
        this.fieldF = fieldF;
        this.fieldG = fieldG;
        this.fieldH = fieldH;
        this.fieldI = fieldI;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Opens an object block and keeps its start in header, so finishObjectHeader can close it
        // after the last field.
        int header = BuildInfo.beginObjectHeader(parcel, 20293);
        // Each int or long gets a header with its field number and byte size, 4 for int and 8 for
        // long, then its value. Field numbers 1 to 9 follow the constructor's parameter order, so
        // changing a number or size changes what a reader finds at that field.
        BuildInfo.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.fieldA);
        BuildInfo.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.fieldB);
        BuildInfo.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.fieldC);
        BuildInfo.writeHeader(parcel, 4, 8);
        parcel.writeLong(this.fieldD);
        BuildInfo.writeHeader(parcel, 5, 8);
        parcel.writeLong(this.fieldE);
        // Strings are written through writeString with just their field number, without the fixed
        // size given to ints and longs.
        BuildInfo.writeString(parcel, 6, this.fieldF);
        BuildInfo.writeString(parcel, 7, this.fieldG);
        BuildInfo.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.fieldH);
        BuildInfo.writeHeader(parcel, 9, 4);
        parcel.writeInt(this.fieldI);
        BuildInfo.finishObjectHeader(parcel, header);
    }
}
