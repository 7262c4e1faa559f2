package comparators;

import com.valtavo.lib.data.pojo.Country;

import java.util.Comparator;

/**
 * Orders the server list's country groups; the kind picks the order (7: by country name).
 */
public final class CountryComparator implements Comparator<Country> {
    public final int kind;

    public CountryComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Compares names case-insensitively, so "estonia" sorts before "Finland". A null name throws.
     */
    @Override
    public int compare(Country a, Country b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
