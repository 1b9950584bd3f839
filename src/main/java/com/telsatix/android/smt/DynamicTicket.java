package com.telsatix.android.smt;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import codec.tlv.support.util.ByteUtils;
import codec.tlv.support.util.TlvField;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * This class represents a Dynamic Ticket object. It contains all the Ticket fields, and can
 * provide an array of bytes that represents such Dynamic Ticket.
 */
@SuppressWarnings("all")
public class DynamicTicket implements Parcelable {

    /* TLV tags */
    public static final byte[] IDENTIFIER_TAG = {(byte) 0x5F, (byte) 0x01};
    public static final byte[] VERSION_TAG = {(byte) 0x5F, (byte) 0x02};
    public static final byte[] CLIENT_ID_TAG = {(byte) 0x5F, (byte) 0x03};
    public static final byte[] TIMESTAMP_TAG = {(byte) 0x5F, (byte) 0x04};
    public static final byte[] TIMEOFFSET_TAG = {(byte) 0x5F, (byte) 0x05};
    public static final byte[] RANDOM_TAG = {(byte) 0x5F, (byte) 0x06};
    public static final byte[] MESSAGE_TAG = {(byte) 0x7F, (byte) 0x07};
    public static final byte[] CLIENT_CERTIFICATE_TAG = {(byte) 0x7F, (byte) 0x08};
    public static final byte[] SIGNATURE_PAYLOAD_TAG = {(byte) 0x5F, (byte) 0x09};

    /* Dynamic Ticket Fields */
    public String mUniqueIdentifier;
    /**
     * build() treats a zero here or in mTimeStamp as unset and rejects the ticket; mTimeOffset is
     * not checked, so zero is a valid offset.
     */
    public byte mStructVersion;
    public String mClientId;
    public int mTimeStamp;
    public int mTimeOffset;
    public byte[] mRandom;
    public String mClientCertificate;
    public byte[] mSignaturePayload;
    public byte[] mStaticTicketData;

    /* Other Static Attributes */
    public static final int OFFSET_SIZE = 2;
    /**
     * The offset is written from index 2 for 2 bytes, so the array from intToByteArray must hold
     * at least 4 bytes or arraycopy throws.
     */
    public static final int TIME_OFFSET_SIZE_POSITION = 2;
    /**
     * Removed by exact match, including this trailing newline; a header ending in "\r\n" is not
     * matched and stays in the text passed to Base64.decode.
     */
    public static final String CERTIFICATE_BEGIN = "-----BEGIN CERTIFICATE-----\n";
    public static final String CERTIFICATE_END = "-----END CERTIFICATE-----";

    /**
     * Dynamic Ticket default constructor. The class Dynamic Ticket Builder should be used in order
     * to create objects of this type.
     */
    public DynamicTicket() {

    }

    /**
     * Creates a byte array that contains all the bytes representing this Dynamic Ticket.</p> Note
     * that in order to call such block, Android API 19 (KitKat) is required.
     *
     * @return Byte array representing the Dynamic Ticket.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public byte[] toByteArray() {

        // Build the array list of TLV containing all the ticket fields
        ArrayList<TlvField> tlvFields = new ArrayList<TlvField>();

        /* 5F01 - Ticket Identifier */
        tlvFields.add(
                new TlvField(IDENTIFIER_TAG, mUniqueIdentifier.getBytes(Charset.forName("US-ASCII")))
        );

        /* 5F02 - Ticket Version */
        tlvFields.add(
                new TlvField(VERSION_TAG, new byte[]{mStructVersion})
        );

        /* 5F03 - Ticket Client ID */
        tlvFields.add(
                new TlvField(CLIENT_ID_TAG, getClientIdAsByteArray())
        );

        /* 5F04 - Ticket TimeStamp */
        byte[] timestampArray = ByteUtils.intToByteArray(mTimeStamp);
        tlvFields.add(
                new TlvField(TIMESTAMP_TAG, timestampArray)
        );

        /* 5F05 - Ticket Time Offset */
        byte[] temp = ByteUtils.intToByteArray(mTimeOffset);
        // Only the last 2 bytes
        byte[] timeOffsetArray = new byte[2];
        // Keeps bytes 2 and 3 and drops the higher bytes, so an offset that does not fit in two
        // bytes is silently truncated.
        System.arraycopy(
                temp,
                TIME_OFFSET_SIZE_POSITION,
                timeOffsetArray,
                0,
                OFFSET_SIZE);
        tlvFields.add(
                new TlvField(TIMEOFFSET_TAG, timeOffsetArray)
        );

        /* 5F06 - Ticket Random Data */
        tlvFields.add(
                new TlvField(RANDOM_TAG, mRandom)
        );

        /* 7F07 - Ticket Static Data */
        tlvFields.add(
                new TlvField(MESSAGE_TAG, mStaticTicketData)
        );

        /* 7F08 - Ticket Client Certificate */
        tlvFields.add(
                new TlvField(CLIENT_CERTIFICATE_TAG, getClientCertificateTLVFormat())
        );

        /* 5F09 - Ticket Digital Signature */
        tlvFields.add(
                new TlvField(SIGNATURE_PAYLOAD_TAG, mSignaturePayload)
        );

        // Calculate the byte array length
        int byteArrayLenth = 0;
        // The output buffer is sized once from the sum of each field's tag, length and value
        // bytes; the fields are then written back to back in list order, and that order is the
        // wire format.
        for (TlvField tlvField : tlvFields) {
            byteArrayLenth += tlvField.getTotalLength();
        }

        byte ticketByteArray[] = new byte[byteArrayLenth];
        int cursor = 0;
        // Build every TLV from the fields
        for (TlvField tlvField : tlvFields) {
            // Allocate the memory with the field total length first
            byte tlv[] = new byte[tlvField.getTotalLength()];
            // Each TLV is first assembled in its own buffer; fieldCursor tracks the position
            // inside that buffer only.
            int fieldCursor = 0;
            // Copy the tag second
            System.arraycopy(
                    tlvField.tag,
                    0,
                    tlv,
                    fieldCursor,
                    tlvField.tag.length);
            fieldCursor += tlvField.tag.length;
            // Copy the length third
            byte tempLength[] = tlvField.getLengthBytes();
            System.arraycopy(
                    tempLength,
                    0,
                    tlv,
                    fieldCursor,
                    tempLength.length);
            // The value must fill exactly what getTotalLength leaves after the tag and length
            // bytes, or the following arraycopy calls throw.
            fieldCursor += tempLength.length;
            // Copy the value fourth
            System.arraycopy(
                    tlvField.value,
                    0,
                    tlv,
                    fieldCursor,
                    tlvField.value.length);
            // Copy the TLV to the ticket byte array
            System.arraycopy(
                    tlv,
                    0,
                    ticketByteArray,
                    cursor,
                    tlvField.getTotalLength());
            // Advancing by the same total used to size the buffer keeps cursor equal to
            // byteArrayLenth after the last field.
            cursor += tlvField.getTotalLength();
        }

        return ticketByteArray;

    }

    /**
     * Gets the Client Certificate bytes, decoded from its Base64 body without the PEM markers.
     *
     * @return Client Certificate in TLV format (Tag, Length and Value)
     */
    private byte[] getClientCertificateTLVFormat() {
        // Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw IllegalArgumentException,
        // and a null certificate throws NullPointerException before decoding.
        byte[] bytes = Base64.decode(
                mClientCertificate
                        .replace(CERTIFICATE_BEGIN, "")
                        .replace(CERTIFICATE_END, ""),
                0);

        return bytes;
    }

    /**
     * No file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the Ticket Client Certificate.
     *
     * @return Client Certificate String.
     */
    public String getClientCertificate() {
        return mClientCertificate;
    }

    /**
     * Gets the Ticket Client ID.
     *
     * @return Client ID String.
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Gets the Ticket Client ID as a byte array, with the dashes removed.
     *
     * @return Client ID byte array.
     */
    public byte[] getClientIdAsByteArray() {
        // Dashes are removed before hex conversion; for example "0A1B-2C" becomes "0A1B2C".
        return ByteUtils.hexStringToByteArray(
                mClientId
                        .replace(
                                "-",
                                ""
                        )
        );
    }

    /**
     * Gets the Random byte array.
     *
     * @return Random byte array.
     */
    public byte[] getRandom() {
        return mRandom;
    }

    /**
     * Gets the Signature byte array.
     *
     * @return Signature byte array.
     */
    public byte[] getSignaturePayload() {
        return mSignaturePayload;
    }

    /**
     * Gets the static Ticket Data.
     *
     * @return Static Ticket Data byte array.
     */
    public byte[] getStaticTicketData() {
        return mStaticTicketData;
    }

    /**
     * Gets the byte representing the internal structure version. This defines the internal Dynamic
     * Ticket format.
     *
     * @return Internal format byte.
     */
    public byte getStructVersion() {
        return mStructVersion;
    }

    /**
     * Gets the Time Offset integer value.
     *
     * @return Time Offset integer value.
     */
    public int getTimeOffset() {
        return mTimeOffset;
    }

    /**
     * Gets the Time Stamp.
     *
     * @return Time Stamp integer value.
     */
    public int getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Gets the Ticket string that represents the Ticket Identifier.
     *
     * @return Ticket Identifier string.
     */
    public String getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the read order in createFromParcel field by field, or every
        // later value is misread.
        dest.writeString(mUniqueIdentifier);
        dest.writeByte(mStructVersion);
        dest.writeString(mClientId);
        dest.writeInt(mTimeStamp);
        dest.writeInt(mTimeOffset);

        // Write random
        dest.writeInt(mRandom.length);
        // The explicit length written first lets the reader allocate an array of the right size,
        // because readByteArray needs the array to match the stored length exactly. A null array
        // fails on .length.
        dest.writeByteArray(mRandom);

        // Write client certificate
        dest.writeString(mClientCertificate);

        // Write signature
        dest.writeInt(mSignaturePayload.length);
        dest.writeByteArray(mSignaturePayload);

        // Write static ticket data
        dest.writeInt(mStaticTicketData.length);
        dest.writeByteArray(mStaticTicketData);

    }

    /**
     * Parcelable needs a static field named CREATOR to recreate tickets from a Parcel.
     */
    public static final Parcelable.Creator<DynamicTicket> CREATOR = new ParcelCreator();

    public static class ParcelCreator implements Creator<DynamicTicket> {

        @Override
        public DynamicTicket createFromParcel(Parcel source) {
            // Read the Unique Identifier String
            String uniqueIdentifier = source.readString();
            // Read the version
            byte version = source.readByte();
            // Read the client id
            String clientId = source.readString();
            // Read the timestamp
            int timestamp = source.readInt();
            // Read the time offset
            int timeOffset = source.readInt();

            // Read the random array
            int randomLength = source.readInt();
            // Sized from the length written just before the bytes.
            byte[] random = new byte[randomLength];
            source.readByteArray(random);

            // Read the client certificate
            String clientCertificate = source.readString();

            // Read the signature array
            int signatureLength = source.readInt();
            byte[] signature = new byte[signatureLength];
            source.readByteArray(signature);

            // Read the static ticket data array
            int staticTicketDataLength = source.readInt();
            byte[] staticTicketData = new byte[staticTicketDataLength];
            source.readByteArray(staticTicketData);

            // Unparcelling goes through the builder, so a parcel carrying a zero version or
            // timestamp, or a null field, throws IllegalArgumentException.
            DynamicTicketBuilder builder = new DynamicTicketBuilder();

            DynamicTicket ticket = builder
                    .setUniqueIdentifier(uniqueIdentifier)
                    .setStructVersion(version)
                    .setClientId(clientId)
                    .setTimeStamp(timestamp)
                    .setTimeOffset(timeOffset)
                    .setRandom(random)
                    .setStaticTicketData(staticTicketData)
                    .setClientCertificate(clientCertificate)
                    .setSignaturePayload(signature)
                    .build();

            return ticket;

        }

        @Override
        public DynamicTicket[] newArray(int size) {
            return new DynamicTicket[size];
        }
    }

    /* ----------------- DYNAMIC TICKET BUILDER ----------------- */

    public static class DynamicTicketBuilder {

        /**
         * Dynamic Ticket Object that is built by this Builder.
         */
        public DynamicTicket mInstance;

        /**
         * Each builder wraps exactly one ticket instance.
         */
        public DynamicTicketBuilder() {

            // Construct the Dynamic Ticket
            mInstance = new DynamicTicket();
        }

        /**
         * Checks that all the values in the Dynamic Ticket are not null, it means, they all have
         * already a valid value.
         *
         * @return True if all values are not null, false otherwise.
         */
        private boolean checkNotNullValues() {

            // Zero is treated as missing for the version byte and the timestamp; the time offset
            // is not checked.
            return !(mInstance.mUniqueIdentifier == null ||
                    mInstance.mStructVersion == 0 ||
                    mInstance.mClientId == null ||
                    mInstance.mTimeStamp == 0 ||
                    mInstance.mRandom == null ||
                    mInstance.mSignaturePayload == null ||
                    mInstance.mClientCertificate == null ||
                    mInstance.mStaticTicketData == null);
        }

        /**
         * Returns the same instance every time, so a setter called after build() also changes
         * tickets that were already returned.
         */
        public DynamicTicket build() {

            if (!checkNotNullValues()) {
                throw new IllegalArgumentException();
            }

            return mInstance;
        }

        /**
         * The setters store references as given, without copying.
         */
        public DynamicTicketBuilder setClientCertificate(String clientCertificate) {

            mInstance.mClientCertificate = clientCertificate;

            return this;
        }

        public DynamicTicketBuilder setClientId(String clientId) {

            mInstance.mClientId = clientId;

            return this;
        }

        public DynamicTicketBuilder setRandom(byte[] random) {

            mInstance.mRandom = random;

            return this;
        }

        public DynamicTicketBuilder setSignaturePayload(byte[] signaturePayload) {

            mInstance.mSignaturePayload = signaturePayload;

            return this;
        }

        public DynamicTicketBuilder setStaticTicketData(byte[] staticTicketData) {

            mInstance.mStaticTicketData = staticTicketData;

            return this;
        }

        public DynamicTicketBuilder setStructVersion(byte structVersion) {

            mInstance.mStructVersion = structVersion;

            return this;
        }

        public DynamicTicketBuilder setTimeOffset(int timeOffset) {

            mInstance.mTimeOffset = timeOffset;

            return this;
        }

        public DynamicTicketBuilder setTimeStamp(int timeStamp) {

            mInstance.mTimeStamp = timeStamp;

            return this;
        }

        public DynamicTicketBuilder setUniqueIdentifier(String uniqueIdentifier) {

            mInstance.mUniqueIdentifier = uniqueIdentifier;

            return this;
        }

    }

}
