/*
 * Looks up one meter reading in a bundled text table and returns its two fare values. The table is
 * read one character at a time, and each complete line is split at dashes. The number before the
 * first dash is compared with the requested meter number, and the search stops at the first match.
 */
package main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.midlet.MIDlet;

public final class MeterFileReader {

    public static String [] readMeterRecord(int meterNumber, MIDlet midlet, int meterType)
    {
        // Index 0 receives the second field and index 1 the rest of the line. Both stay null when
        // no line matches or reading fails.
        String [] meterRecord = new String[2];

        String meterFileName;

        // meter type 0 reads the autorickshaw table, anything else the taxi table
        if(meterType == 0)
            meterFileName = "auto.txt";
        else
            meterFileName = "taxi.txt";

        try
        {
            InputStream meterFile = midlet.getClass().getResourceAsStream("/data/"+meterFileName);

            InputStreamReader meterFileReader = new InputStreamReader(meterFile);

            StringBuffer meterRecordRead = new StringBuffer();

            int meterFileRead;

            while((meterFileRead = meterFileReader.read())>-1)
            {
                meterRecordRead.append((char)meterFileRead);

                if(meterRecordRead.charAt(meterRecordRead.length()-1) == '\n')
                {
                    // Drops the last two characters, the newline and the one before it, so lines
                    // are expected to end with a carriage return and a newline.
                    meterRecordRead.delete(meterRecordRead.length()-2, meterRecordRead.length());

                    String currentMeterInfo = meterRecordRead.toString();

                    String [] finalMeterInfo = new String[3];

                    int delimiter1Location = currentMeterInfo.indexOf('-');

                    finalMeterInfo[0] = currentMeterInfo.substring(0, delimiter1Location);

                    int meterRecordNumber = Integer.parseInt(finalMeterInfo[0]);

                    if(meterRecordNumber == meterNumber)
                    {
                        int delimiter2Location = currentMeterInfo.indexOf('-',delimiter1Location+1);

                        finalMeterInfo[1] = currentMeterInfo.substring(finalMeterInfo[0].length()+1, delimiter2Location);

                        finalMeterInfo[2] = currentMeterInfo.substring(finalMeterInfo[0].length()+finalMeterInfo[1].length()+2);

                        meterRecord[0] = finalMeterInfo[1];
                        meterRecord[1] = finalMeterInfo[2];

                        meterFile.close();
                        return meterRecord;
                    }

                    // Clears the buffer so the next line starts empty.
                    meterRecordRead.delete(0,meterRecordRead.length());
                }
            }

            meterFile.close();

        }
        catch (IOException ex) {
            System.err.println("Error in reading meter files!");
        }

        return meterRecord;
    }

}
