/*
 * Builds a SectionIndexer from a contact list in which each ContactHeader entry opens a section.
 * The constructor walks the list once, collecting header names and a running entry count in
 * currentSectionCount. setSectionData then turns the counts into start positions, and the lookups
 * answer from those arrays.
 */
package com.alvavia.unifi.phone.fragment;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.google.common.primitives.Ints;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;

import java.util.ArrayList;
import java.util.Arrays;

class ContactSectionIndexer
    implements SectionIndexer
{

    public ContactSectionIndexer(ContactListFragment contactlistfragment, ArrayList arraylist)
    {
        fragment = contactlistfragment;
        currentSectionCount = 0;
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        // Each entry, the header included, adds one to the running count, and a header first
        // flushes the previous section's count. For example, [header A, a1, a2, header B, b1]
        // gives the names [A, B] and the counts [3, 2].
        for (Object obj : arraylist)
        {
            ContactEntry contactentry = (ContactEntry)obj;
            if (contactentry instanceof ContactHeader)
            {
                arraylist1.add(contactentry.displayName);
                flushSectionCount(arraylist2);
            }
            currentSectionCount = 1 + currentSectionCount;
        }
        // The final flush closes the last section. A non-empty list must start with a header, or
        // there are more counts than names and setSectionData throws.
        flushSectionCount(arraylist2);
        setSectionData((String[])arraylist1.toArray(new String[0]), Ints.toArray(arraylist2));
    }

    public void flushSectionCount(ArrayList arraylist)
    {
        // Zero counts are skipped, so the flush at the first header adds nothing.
        if (currentSectionCount != 0)
        {
            arraylist.add(Integer.valueOf(currentSectionCount));
            currentSectionCount = 0;
        }
    }

    @Override
    public int getPositionForSection(int i)
    {
        int j;
        // A section index out of range gives -1.
        if (i < 0 || i >= sectionNames.length)
            j = -1;
        else
            j = sectionStarts[i];
        return j;
    }

    @Override
    public int getSectionForPosition(int i)
    {
        if (i < 0 || i >= totalCount)
            i = -1;
        else
        if ((i = Arrays.binarySearch(sectionStarts, i)) < 0)
            return -i - 2;
        return i;
    }

    @Override
    public Object[] getSections()
    {
        return sectionNames;
    }

    public void setSectionData(String as[], int ai[])
    {
        if (as == null || ai == null)
            throw new NullPointerException();
        if (as.length != ai.length)
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        sectionNames = as;
        sectionStarts = new int[ai.length];
        int i = 0;
        // Turn the per-section counts into start positions
        for (int j = 0; j < ai.length; j++)
        {
            // Names are normalised in the caller's array itself. Empty or null names become a
            // single space, and other names are trimmed.
            if (TextUtils.isEmpty(sectionNames[j]))
                sectionNames[j] = " ";
            else
            if (!sectionNames[j].equals(" "))
                sectionNames[j] = sectionNames[j].trim();
            // Starts are running sums of the counts: counts [3, 2] give starts [0, 3] and a
            // totalCount of 5.
            sectionStarts[j] = i;
            i += ai[j];
        }
        totalCount = i;
    }

    private int currentSectionCount;
    final ContactListFragment fragment;
    private String sectionNames[];
    private int sectionStarts[];
    private int totalCount;
}
