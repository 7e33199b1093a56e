/*
 * Keeps tagged string records in a named MIDP record store and uses them to hold a table of 9
 * high-score names and scores. Each record is written as its tag followed by its values, each
 * value preceded by character 164. Lookups rebuild a string from each record's bytes and compare
 * its start with a tag; getRecordID also requires the separator right after the tag, so HiScore1
 * never matches a record tagged HiScore10. Each instance method that touches storage opens the
 * store on first use and leaves it open. loadHiscores fills the public arrays from storage,
 * writing defaults when none exist, and saveHiscores writes them back.
 */
package game;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Store
{
    private String name;
    private boolean open = false;
    private RecordStore store = null;

    /**
     * Size of the high-score table; both public arrays are sized by it.
     */
    public static final int HISCORES = 9;
    // Tags used to identify all the hiscores, and save them
    private final static String HiPseudoTag = "HiPseudo";
    private final static String HiScoreTag = "HiScore";

    /**
     * Index i of both arrays pairs with the records tagged HiPseudo plus i and HiScore plus i.
     */
    public String[] sHiscorePseudo = new String[HISCORES];
    public int[] iHiscoreScore = new int[HISCORES];
    private boolean bHiscoresLoaded = false;

    /**
     * Only fills defaults; the store is not opened until a storage method runs.
     */
    public Store(String name)
    {
        this.name = name;
        for (int i = 0; i < HISCORES; i++)
        {
            sHiscorePseudo[i] = "AAA";
            iHiscoreScore[i] = 0;
        }
    }

    /**
     * Prefix test used by getRecords, so HiScore matches HiScore0 through HiScore8. A record
     * shorter than the tag makes substring throw, which the caller's catch turns into the end of
     * its scan.
     */
    private boolean matchTag(String tag, String string)
    {
        //Check if the tag is on the start of the record string 
        String compare = string.substring(0, tag.length());
        if (tag.equals(compare))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean exactMatchTag(String tag, String string)
    {
        String compare = string.substring(0, tag.length());
        // Also requires the separator right after the tag, so only the whole tag matches; char 164
        // narrowed to a byte is 164 - 256 = -92. A record that holds only the tag makes charAt
        // throw.
        if ((tag.equals(compare))
                && ((byte) string.charAt(tag.length()) == -92))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private String removeTag(String str)
    {
        //Returns the string without its tag and without the Symbol in front of it
        int posStart;
        // Precondition: str contains a separator, otherwise the loop runs off the end and charAt
        // throws. Only the first separator is removed, so any later separators stay in the result.
        for (int i = 0; ; i++)
        {
            if ((byte) str.charAt(i) == -92)
            {
                posStart = i + 1;
                break;
            }
        }
        return str.substring(posStart, str.length());
    }

    /**
     * Returns the value part of every record whose text starts with tag, in enumeration order, or
     * null when none match or the store cannot be opened.
     */
    public String[] getRecords(String tag)
    {
        //Get all records with the tag at the start of their string 
        //Auto open the storage
        if (!open)
        {
            openRecStore();
        }
        String[] records = null;
        String[] temp = null;
        int cnt = 0;
        if (open)
        {
            String str = "";
            byte[] tmp;
            try
            {
                RecordEnumeration re =
                        store.enumerateRecords(null, null, false);
                // An exception while reading any record ends the loop, but the matches collected
                // so far are still returned.
                while (re.hasNextElement()){
                    //Build the string out of bytes
                	tmp = re.nextRecord();
                    str = "";
                    for (int i = 0; i < tmp.length; i++)
                    {
                        str = str + (char) (tmp[i]);
                    }
                    if (matchTag(tag, str))
                    {
                        // The array grows by one per match: earlier entries are copied to temp, a
                        // new array one longer is made, and the new value goes last. A third
                        // match, for example, copies two entries and stores the new one at index
                        // 2.
                        if (cnt > 0)
                        {
                            temp = new String[cnt];
                        }
                        for (int i = 0; i < cnt; i++)
                        {
                            temp[i] = records[i];
                        }
                        cnt++;
                        records = new String[cnt];
                        records[cnt - 1] = removeTag(str);
                        for (int i = 0; i < cnt - 1; i++)
                        {
                            records[i] = temp[i];
                        }
                    }
                }
            }
            catch (Exception e)
            {}
        }
        System.gc();
        return records;
    }

    /**
     * Splits the record carrying exactly this tag into its values. cnt ends equal to the number of
     * separators: one for non-empty data, plus one per separator, minus one. For HiScore3,
     * separator, 120 that is 1 + 1 - 1 = 1 value. With no such record the id is -1,
     * store.getRecord throws, and null is returned.
     */
    public String [] getRecord(String tag) 
    {
        if(open == false){openRecStore();}
        String str = "";
        byte[] tmp;
        int cnt = 0;
        int recID = getRecordID(tag);
        String[] retStr = null;
        if(open)
        {
            try
            {
                tmp = store.getRecord(recID);
                
                if(tmp.length > 0){cnt++;}
                for(int i = 0; i < tmp.length; i++)
                {                        
                    str = str + (char)(tmp[i]);
                    if(-92 == tmp[i])
                    {
                        cnt ++;
                    }    
                }
                cnt--;
                int i = 0;
                for(i = 0; i < tmp.length; i++)
                {
                    if(-92 == tmp[i]){break;}
                }
                // Steps past the first separator, which ends the tag, so reading starts at the
                // first value.
                i++;
                if(cnt > 0)
                {
                    retStr = new String[cnt];
                    for(int j = 0; j < cnt; j++)
                    {
                        retStr[j] = "";
                        while((i < tmp.length) && (-92 != tmp[i]))
                        {
                            retStr[j] =  retStr[j] + (char)tmp[i++];
                        }
                        i++;
                    }
                }
            }
            catch(Exception e){}
        }
        return retStr;
    }

    /**
     * Walks two enumerations side by side, one for data and one for ids, so recID belongs to the
     * record just read; -1 means no record has this exact tag.
     */
    private int getRecordID(String tag)
    {
        //Get the record ID given its tag
        //Auto open the storage
        if (!open)
        {
            openRecStore();
        }
        int recID = 0;
        String str = "";
        byte[] tmp;
        if (open)
        {
            try
            {
                RecordEnumeration re =
                        store.enumerateRecords(null, null, false);

                RecordEnumeration id =
                        store.enumerateRecords(null, null, false);

                while (re.hasNextElement())
                {
                    tmp = re.nextRecord();
                    recID = id.nextRecordId();
                    str = "";
                    for (int i = 0; i < tmp.length; i++)
                    {
                        str = str + (char) (tmp[i]);
                    }
                    if (exactMatchTag(tag, str))
                    {
                        return recID;
                    }
                }
            }
            catch (Exception e)
            {}
        }
        return -1;
    }

    /**
     * Writes tag and values as one record. HiScore2 with value 150 becomes HiScore2, char 164,
     * 150. A record already holding the exact tag is overwritten rather than a second one added.
     */
    public void saveRecord(String tag, String [] values)
    {
        if (!open)
        {
            openRecStore();
        }
        //Save the record information to the storage
        if (open)
        {
            byte[] tmp;
            try
            {
                String str = tag;
                for (int i = 0; i < values.length; i++)
                {
                    str = str + (char)164 + values[i];
                }
                //Check if the record already exists
                int recID = getRecordID(tag);
                if(recID > -1)
                {
                    tmp = str.getBytes();
                    store.setRecord(recID, tmp, 0, tmp.length);
                }
                else
                {
                    tmp = str.getBytes();
                    store.addRecord(tmp, 0, tmp.length);
                }
            }
            catch (Exception e)
            {
                System.out.println(e);
            }
        }
    }

    /**
     * Deletes the whole named record store; any failure is ignored.
     */
    static void kill(String name)
    {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch (Exception e)
        {
        }
    }

    public void saveRecord(String tag, String str)
    {
        String[] strt = new String[1];
        strt[0] = str;
        saveRecord(tag, strt);
    }

    /**
     * Removes the record with exactly this tag; a tag with no record is ignored.
     */
    public void deleteRecord(String tag)
    {
        if (!open)
        {
            openRecStore();
        }
        if (open)
        {
            //Delete a single record
            int recID = getRecordID(tag);
            if (recID != -1)
            {
                try
                {
                    store.deleteRecord(recID);
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }      
        }
    }

    /**
     * Counts the values in a separator-joined string as separators plus one, or 0 for an empty
     * string; a, separator, b gives 2.
     */
    public static int multiLength(String str)
    {
        int len = str.length();
        int cnt;

        if (len == 0)
        {
            return 0;
        }
        cnt = 1;
        for (int i = 0; i < len; i++)
        {
            if ((byte) str.charAt(i) == -92)
            {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Splits on the separator into multiLength pieces, returning null for empty input; adjacent
     * separators yield empty pieces.
     */
    public static String [] multi(String str)
    {
        int cnt = multiLength(str);
        if (cnt == 0)
        {
            return null;
        }
        String[] retStr = new String[cnt];
        int j = 0;
        for (int i = 0; i < cnt; i++)
        {
            retStr[i] = "";
            while ((j < str.length()) && ((byte)str.charAt(j) != -92))
            {
                retStr[i] = retStr[i] + str.charAt(j++);
            }
            j++;
        }
        return retStr;
    }

    /**
     * With no HiPseudo records, all 9 slots are written as score 0 and name AAA. Otherwise the
     * count of prefix matches sets how many indexes are read back, so stored slots are expected to
     * run from 0 upward with no gaps.
     */
    public void loadHiscores()
    {
        if(!open){openRecStore();}
        if(open)
        {
            String [] namerecords;
            String [] scorerecords;
            namerecords = getRecords(HiPseudoTag);
            if(namerecords == null)
            {
                //no records found
                for(int i = 0; i < HISCORES; i++)
                {
                    saveRecord(HiScoreTag + i, "0");
                    saveRecord(HiPseudoTag + i, "AAA");
                    iHiscoreScore[i] = 0;
                    sHiscorePseudo[i] = "AAA";
                }
            }
            else
            {
                //records found
                String [] temp;
                for(int i = 0; i < namerecords.length; i++)
                {                
                    temp = getRecord(HiPseudoTag+i);
                    sHiscorePseudo[i] = temp[0];
                }
                scorerecords = getRecords(HiScoreTag);
                if(scorerecords != null)
                {
                    for(int i = 0; i < scorerecords.length; i++)
                    {
                    	temp = getRecord(HiScoreTag+i);
                        // Scores are stored as decimal text and parsed back to ints here.
                        iHiscoreScore[i] = Integer.parseInt(temp[0]);
                    }
                }
            }
            bHiscoresLoaded = true;
        }
    }

    /**
     * Writes all 9 slots, each overwriting any existing record with the same tag.
     */
    public void saveHiscores()
    {
        if(!open){openRecStore();}
        for(int i = 0; i < HISCORES; i++)
        {
            saveRecord(HiPseudoTag + i, sHiscorePseudo[i]);
            saveRecord(HiScoreTag + i, iHiscoreScore[i] + "");
        }
    }

    /**
     * Opens the store under this instance's name, creating it if needed; on failure open stays
     * false and callers skip their storage work.
     */
    private boolean openRecStore()
    {
        //Open the storage if not already open
        try
        {
            store = RecordStore.openRecordStore(name, true);
            open = true;
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * Closes the store and clears open, so the next storage call reopens it.
     */
    private void closeRecStore()
    {
        if (!open)
        {
            return;
        }
        try
        {
            store.closeRecordStore();
            open = false;
        }
        catch (Exception e)
        {
        }
    }
}
