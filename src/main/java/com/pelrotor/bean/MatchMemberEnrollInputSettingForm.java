/*
 * Parses the per-member enrollment input settings of a match form. It builds a list of custom
 * attributes from enroll_attr with CustomAttr.getCustomAttr. It also reads five EnrollOptionAttr
 * settings, for the ID card, mobile, QQ, real name and WeChat inputs. MatchEnrollForm builds one
 * of these from its member_inputs sub-map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchMemberEnrollInputSettingForm {

    public List<CustomAttr> enroll_attr;
    public EnrollOptionAttr is_input_idcard;
    public EnrollOptionAttr is_input_mobile;
    public EnrollOptionAttr is_input_qq;
    public EnrollOptionAttr is_input_realname;
    public EnrollOptionAttr is_input_wechat;

    public static MatchMemberEnrollInputSettingForm getMatchMemberEnrollInputSettingForm(Map<String , Object> map){
        if(map == null){
            return null;
        }
        MatchMemberEnrollInputSettingForm form = new MatchMemberEnrollInputSettingForm();

        // enroll_attr is created empty first, so it is non-null even without the key. Elements
        // parsed to null are left out.
        form.enroll_attr = new ArrayList<CustomAttr >();
        List<Map<String , Object>> list = JsonParser.getMapsFromMap(map,"enroll_attr");
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                CustomAttr attr = CustomAttr.getCustomAttr(list.get(i));
                if(attr != null){
                    form.enroll_attr.add(attr);
                }
            }
        }

        // Each option is parsed from its own key, independently of the other four, so one missing
        // sub-map affects only its own field.
        form.is_input_idcard = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map,"is_input_idcard"));
        form.is_input_mobile = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map,"is_input_mobile"));
        form.is_input_qq = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map,"is_input_qq"));
        form.is_input_realname = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map,"is_input_realname"));
        form.is_input_wechat = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map,"is_input_wechat"));

        return form;
    }
}
