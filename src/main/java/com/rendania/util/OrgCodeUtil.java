/*
 * Returns the organisation code from the current user's car data, or a fixed default when it is
 * null or empty; userCarsMessage must already be set.
 */
package com.rendania.util;

import com.rendania.app.AppContext;
import com.mh.library.util.StringUtils;

public class OrgCodeUtil {

    /**
     * 获取机构代码，若为空则返回默认值
     */
    public static String getOrgCodeOrDefault(){
        return StringUtils.isEmpty(AppContext.userCarsMessage.getOrgCode()) ? "1268710" : AppContext.userCarsMessage.getOrgCode();
    }
}
