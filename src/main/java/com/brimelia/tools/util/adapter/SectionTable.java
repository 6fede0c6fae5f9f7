package com.brimelia.tools.util.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every section appears once in mSectionItems and once as a key of mRowItems, always with a
 * non-null row list. indexPathOfRow and containsRow read rows.size() without a null check, so both
 * structures must change together.
 */
public class SectionTable<S, R> {
    public static final IndexPath NOT_FOUND = new IndexPath(-1, -1);
    /**
     * section items
     */
    private List<S> mSectionItems = new ArrayList<>();
    /**
     * row items
     */
    private Map<S, List<R>> mRowItems = new HashMap<>();

    /**
     * Sections for which isRemovable returns false stay in the table, so the table may not be
     * empty afterwards.
     */
    public void clear() {
        // iterate over a copy, removeSection modifies mSectionItems
        for (S item : new ArrayList<>(mSectionItems)) {
            removeSection(item);
        }
    }

    /**
     * Subclasses can override this to keep a section; removeSection and clear then leave it and
     * its rows in place.
     */
    public boolean isRemovable(S item) {
        return true;
    }

    // section operations
    public boolean addSection(S item) {
        assert item != null;
        boolean retval = false;
        // A duplicate section returns false and leaves the existing order and rows alone.
        if (!mRowItems.containsKey(item)) {
            mSectionItems.add(item);
            mRowItems.put(item, new ArrayList<>());
            retval = true;
        }
        return retval;
    }

    /**
     * Insert section with specific position.
     */
    public boolean insertSection(int position, S item) {
        assert item != null;
        boolean retval = false;
        // position must be between 0 and the section count. Otherwise add throws before the map is
        // touched, so both structures stay consistent.
        if (!mRowItems.containsKey(item)) {
            mSectionItems.add(position, item);
            mRowItems.put(item, new ArrayList<>());
            retval = true;
        }
        return retval;
    }

    /**
     * Returns the first index of the specified section elements，
     * or -1 if the elements do not exist.
     *
     * @param item section item.
     * @return index of the section, or -1.
     */
    public int indexOfSection(S item) {
        return mSectionItems.indexOf(item);
    }

    public boolean containsSection(S item) {
        return mRowItems.containsKey(item);
    }

    public List<R> removeSection(S item) {
        List<R> rows = null;
        // Returns the section's list after it has been cleared, so callers get an empty list.
        // Returns null when the section is absent, null or not removable.
        if (item != null && isRemovable(item)) {
            rows = mRowItems.get(item);
            if (rows != null) {
                rows.clear();
                mRowItems.remove(item);
                mSectionItems.remove(item);
            }
        }
        return rows;
    }

    // row operations

    /**
     * Add a collection of row elements, each to the section
     * the initializer returns for it.
     *
     * @param initializer maps a row to its section item.
     * @param rows        row collection to be appended.
     */
    public void addRows(Function<? super R, ? extends S> initializer,
                        Iterable<R> rows) {
        if (rows != null) {
            assert initializer != null;
            for (R row : rows) {
                // Sections are created in the order they first appear. For example, rows r1->A,
                // r2->B, r3->A give sections [A, B], with A holding [r1, r3].
                S section = initializer.apply(row);
                addRowInSection(section, row);
            }
        }
    }

    public void addRows(Function<? super R, ? extends S> initializer,
                        R... rows) {
        if (rows != null) {
            assert initializer != null;
            for (R row : rows) {
                S section = initializer.apply(row);
                addRowInSection(section, row);
            }
        }
    }

    /**
     * Add a collection of row elements to the last of the specified section,
     * the specified section does not exist,
     * this operation will automatically add the section.
     *
     * @param section section where collection of row elements is to inserted.
     * @param rows    row elements to be appended to the section.
     */
    public void addRowsInSection(S section, Iterable<R> rows) {
        if (rows != null) {
            assert section != null;
            for (R row : rows) {
                addRowInSection(section, row);
            }
        }
    }

    public void addRowsInSection(S section, R... rows) {
        if (rows != null) {
            assert section != null;
            for (R row : rows) {
                addRowInSection(section, row);
            }
        }
    }

    /**
     * Insert a row at the end of the specified section.
     *
     * @param section the section where the row element is to be inserted.
     * @param row     row element.
     */
    public void addRowInSection(S section, R row) {
        // These asserts run only with assertions enabled. Without them, nulls reach the map and
        // lists.
        assert section != null;
        assert row != null;
        List<R> rows = mRowItems.get(section);
        // An unknown section is created and appended after all existing sections.
        if (rows == null) {
            rows = new ArrayList<>();
            mRowItems.put(section, rows);
            mSectionItems.add(section);
        }
        rows.add(row);
    }

    /**
     * Insert a row at the specified position in the specified section.
     *
     * @param section the section where the row elements are to be inserted.
     * @param index   the position where row elements will be inserted.
     * @param row     row element.
     */
    public void insertRowInSection(S section, int index, R row) {
        assert section != null;
        assert row != null;
        List<R> rows = mRowItems.get(section);
        if (rows == null) {
            rows = new ArrayList<>();
            mRowItems.put(section, rows);
            mSectionItems.add(section);
        }
        // index must be between 0 and the row count, or add throws. A newly created section stays
        // registered even then.
        rows.add(index, row);
    }

    public boolean removeRowFromSection(S section, R row) {
        assert section != null;
        List<R> rows = mRowItems.get(section);
        return rows != null && rows.remove(row);
    }

    /**
     * This calls List.remove(int), which throws for an index outside 0..size-1 instead of
     * returning false.
     */
    public boolean removeRowFromSection(S section, int rowIndex) {
        assert section != null;
        List<R> rows = mRowItems.get(section);
        return rows != null && rows.remove(rowIndex) != null;
    }

    /**
     * Only the rows are removed. The section keeps its position and an empty list.
     */
    public boolean removeRowsFromSection(S section) {
        boolean retval = false;
        if (section != null) {
            List<R> rows = mRowItems.get(section);
            if (rows != null) {
                rows.clear();
                retval = true;
            }
        }
        return retval;
    }

    /**
     * The result is (section position, row position) of the first match. For example, with
     * sections [A, B] and B holding [x, y], row y gives (1, 1). No match returns the shared
     * NOT_FOUND instance (-1, -1).
     */
    public IndexPath indexPathOfRow(R row) {
        if (row != null) {
            int sectionSize = mSectionItems.size();
            for (int i = 0; i < sectionSize; i++) {
                S section = mSectionItems.get(i);
                List<R> rows = mRowItems.get(section);
                int n = rows.size();
                for (int j = 0; j < n; j++) {
                    R r = rows.get(j);
                    if (r.equals(row)) {
                        return new IndexPath(i, j);
                    }
                }
            }
        }
        return NOT_FOUND;
    }

    public int indexOfRowInSection(S section, R row) {
        int index = -1;
        if (section != null) {
            List<R> rows = mRowItems.get(section);
            if (rows != null) {
                index = rows.indexOf(row);
            }
        }
        return index;
    }

    public boolean containsRow(R row) {
        boolean found = false;
        search:
        for (S section :
                mSectionItems) {
            List<R> rows = mRowItems.get(section);
            for (R r :
                    rows) {
                if (r.equals(row)) {
                    found = true;
                    break search;
                }
            }
        }
        return found;
    }

    public boolean containsRowInSection(S section, R row) {
        List<R> rows = mRowItems.get(section);
        return rows != null && rows.contains(row);
    }

    public S getSectionItem(int sectionIndex) {
        return mSectionItems.get(sectionIndex);
    }

    /**
     * This is the live list, so changes made through it bypass mRowItems.
     */
    public Iterable<S> getSectionItems() {
        return mSectionItems;
    }

    /**
     * This returns null for an unknown section.
     */
    public Iterable<R> getRowsFromSection(S section) {
        return mRowItems.get(section);
    }

    /**
     * Section order and row order are sorted independently. Each section's rows are sorted within
     * that section only.
     */
    public void sort(Comparator<S> sectionComparator,
                     Comparator<R> rowComparator) {
        if (sectionComparator != null) {
            Collections.sort(this.mSectionItems, sectionComparator);
        }
        if (rowComparator != null) {
            for (List<R> rows :
                    mRowItems.values()
            ) {
                Collections.sort(rows, rowComparator);
            }
        }
    }

    public void sortSection(S section, Comparator<R> rowComparator) {
        if (section != null) {
            List<R> rows = mRowItems.get(section);
            if (rows != null) {
                if (rowComparator != null) {
                    Collections.sort(rows, rowComparator);
                }
            }
        }
    }

    public static class IndexPath {
        private int mSection;
        private int mRow;

        public IndexPath(int section, int row) {
            this.mSection = section;
            this.mRow = row;
        }

        public int getSection() {
            return mSection;
        }

        public int getRow() {
            return mRow;
        }
    }
}
