/*
 * Stores a home terminal's postal address and coordinates as an immutable value, mapped to columns
 * whose names begin with ht_ so they can share a row and a ContentValues with DriverProfile's
 * columns. fromCursor and getContentValues convert to and from those columns, equals and hashCode
 * give value equality over all nine fields, and toString formats the address as three lines.
 */
package com.dorrora.twenty20.sdk.driver;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

public class HomeTerminal implements Serializable {

    /**
     * All fields are final and set once by the constructor, so an instance never changes and its
     * hash code stays the same for its whole life.
     */
    private final String name;
    private final String street;
    private final String city;
    private final String state;
    private final String zip;
    private final String country;
    private final String county;
    private final float latitude;
    private final float longitude;

    private static final long serialVersionUID = -8509997924181511004L;

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCounty() {
        return county;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getZip() {
        return zip;
    }

    public HomeTerminal(final String name,
                        final String street,
                        final String city,
                        final String state,
                        final String zip,
                        final String country,
                        final String county,
                        final float latitude,
                        final float longitude) {

        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.country = country;
        this.county = county;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The ht_ prefix keeps these names apart from DriverProfile.Columns, because
     * DriverProfile.getContentValues merges these values into its own with putAll, and a shared
     * name would overwrite one of the values.
     */
    public interface Columns {
        String COL_NAME = "ht_name";
        String COL_STREET = "ht_street";
        String COL_CITY = "ht_city";
        String COL_STATE = "ht_state";
        String COL_ZIP = "ht_zip";
        String COL_COUNTRY = "ht_country";
        String COL_COUNTY = "ht_county";
        String COL_LATITUDE = "ht_latitude";
        String COL_LONGITUDE = "ht_longitude";
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Columns.COL_NAME, name);
        values.put(Columns.COL_STREET, street);
        values.put(Columns.COL_CITY, city);
        values.put(Columns.COL_STATE, state);
        values.put(Columns.COL_ZIP, zip);
        values.put(Columns.COL_COUNTRY, country);
        values.put(Columns.COL_COUNTY, county);
        values.put(Columns.COL_LATITUDE, latitude);
        values.put(Columns.COL_LONGITUDE, longitude);
        return values;
    }

    /**
     * Every column is looked up by name and must be in the cursor's projection; a new instance
     * comes back on each call, even when the row holds no terminal data.
     */
    public static HomeTerminal fromCursor(Cursor cursor) {
        return new HomeTerminal(
                cursor.getString(cursor.getColumnIndex(Columns.COL_NAME)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_STREET)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_CITY)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_STATE)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_ZIP)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_COUNTRY)),
                cursor.getString(cursor.getColumnIndex(Columns.COL_COUNTY)),
                cursor.getFloat(cursor.getColumnIndex(Columns.COL_LATITUDE)),
                cursor.getFloat(cursor.getColumnIndex(Columns.COL_LONGITUDE)));
    }

    @Override
    public boolean equals(Object o) {
        // Null or another type falls to Object.equals, which compares references and so gives
        // false.
        if ((o == null) || !(o instanceof HomeTerminal)) {
            return super.equals(o);
        } else {
            HomeTerminal rhs = (HomeTerminal) o;
            // Strings compare through StringUtils.equals and coordinates with ==, under which 0.0f
            // and -0.0f are equal.
            return StringUtils.equals(rhs.name, name) &&
                    StringUtils.equals(rhs.street, street) &&
                    StringUtils.equals(rhs.city, city) &&
                    StringUtils.equals(rhs.state, state) &&
                    StringUtils.equals(rhs.zip, zip) &&
                    StringUtils.equals(rhs.country, country) &&
                    StringUtils.equals(rhs.county, county) &&
                    (rhs.latitude == latitude) &&
                    (rhs.longitude == longitude);
        }
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (county != null ? county.hashCode() : 0);
        // The != 0 test maps both 0.0f and -0.0f to 0; floatToIntBits would give them different
        // bits even though equals treats them as equal, so the guard keeps equal objects on equal
        // hash codes.
        result = 31 * result + (latitude != 0 ? Float.floatToIntBits(latitude) : 0);
        result = 31 * result + (longitude != 0 ? Float.floatToIntBits(longitude) : 0);
        return result;
    }

    @Override
    public String toString() {
        // The text is street, a newline, a middle line, a newline, then country; with a city or
        // state the middle line is "city state, zip", so "12 Main St", "Reno", "NV", "89501", "US"
        // gives "12 Main St\nReno NV, 89501\nUS". The trailing empty arguments add nothing.
        final String whiteSpace = "\n";
        final String commaSpace = ", ";
        final String empty = "";
        final String space = " ";
        String address = empty;

        // Nulls become "" and present values are trimmed, so missing parts leave empty positions
        // instead of the text "null", and a city or state of only spaces counts as absent in the
        // test below.
        String safeStreet = emptyIfNull(street);
        String safeCity   = emptyIfNull(city);
        String safeState  = emptyIfNull(state);
        String safeZip    = emptyIfNull(zip);
        String safeCountry  = emptyIfNull(country);

        // City/state line only when either is present
        if((safeCity.length() + safeState.length()) > 0) {
            address = String.format("%s%s%s%s%s%s%s%s%s%s%s",
                    safeStreet,
                    whiteSpace,
                    safeCity,
                    space,
                    safeState,
                    commaSpace,
                    safeZip,
                    whiteSpace,
                    safeCountry,
                    empty,
                    empty);
        }else{
            // Without city and state the middle line is the zip alone, so "12 Main St", null,
            // null, "89501", "US" gives "12 Main St\n89501\nUS".
            address = String.format("%s%s%s%s%s%s%s%s%s%s",
                    safeStreet,
                    whiteSpace,
                    safeZip,
                    whiteSpace,
                    safeCountry,
                    empty,
                    empty,
                    empty,
                    empty,
                    empty
             );
        }
        return address;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", each giving ""; any other value is trimmed,
     * so "  " also becomes "" and " Reno " becomes "Reno".
     */
    public String emptyIfNull(String value) {
        if(!TextUtils.isEmpty(value)){
            return value.trim();
        }
        return "";
    }
}
