/*
 * Stand-in for the mzyw role reporter (mzyw.data.datas), an outside service that is not rebuilt:
 * each role report is printed and kept.
 */
package mzyw.data.datas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleDataSubmit {
    private static final List<String> submitted = Collections.synchronizedList(new ArrayList<String>());

    public static List<String> submitted() {
        return new ArrayList<>(submitted);
    }

    public static void setRoleInfo(String data, String gameId, String signType, String sign) {
        String report = "data=" + data + "&game_id=" + gameId + "&sign_type=" + signType + "&sign=" + sign;
        submitted.add(report);
        System.out.println("role report <- " + report);
    }
}
