/*
 * Pairs a codec name with the MINA IoFilter it stands for. The constructor sets both, the setters
 * can replace either, and neither checks for null.
 */
package net.alvotec;

import org.apache.mina.common.IoFilter;

public class MinaCodec
{

    private String   codecName = null;
    private IoFilter ioFilter  = null;



    public String getCodecName()
    {
        return codecName;
    }



    public void setCodecName(String codecName)
    {
        this.codecName = codecName;
    }



    public IoFilter getIoFilter()
    {
        return ioFilter;
    }



    public void setIoFilter(IoFilter ioFilter)
    {
        this.ioFilter = ioFilter;
    }



    public MinaCodec(String codecName, IoFilter ioFilter)
    {
        this.codecName = codecName;
        this.ioFilter = ioFilter;
    }
}
