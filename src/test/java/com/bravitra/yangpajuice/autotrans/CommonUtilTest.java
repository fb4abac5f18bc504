/*
 * Checks parseTitle on three title shapes. It joins the title and each parsed part with '|', so
 * one string comparison covers every field.
 */
package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertEquals;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.item.TorDataItem;

import org.junit.Test;

public class CommonUtilTest {

    private static String parts(String title) {
        TorDataItem item = CommonUtil.parseTitle(title);
        // An unfound part shows as nothing between two bars; for example "|E05||" means there is
        // no second episode.
        return item.getTitle() + "|" + item.getEpi1() + "|" + item.getEpi2() + "|" + item.getDate() + "|" + item.getQuality();
    }

    @Test
    public void parseTitleFindsEachPart() {
        assertEquals("Show Name.E05.201012.720p-NEXT|E05||201012|720p", parts("Show Name.E05.201012.720p-NEXT"));
        assertEquals("Show.E05-E06.201012.1080p-NEXT|E05|E06|201012|1080p", parts("Show.E05-E06.201012.1080p-NEXT"));
        // With no E part, both episode fields stay empty, while the date and quality are still
        // found.
        assertEquals("Show Special.201225.720p|||201225|720p", parts("Show Special.201225.720p"));
    }
}
