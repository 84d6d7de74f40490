/*
 * Parses the per-member part of the team enrollment settings: the "enroll_attr" array becomes a
 * list of CustomAttr, and three nested objects go to EnrollOptionAttr for the country, ID card and
 * real-name inputs. A null map returns null, and MatchTeamEnrollInputSettingForm uses this class
 * for its "member" key.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchTeamMemberEnrollInputSettingForm {
	public List<CustomAttr> enroll_attr;
	public EnrollOptionAttr is_input_country;
	public EnrollOptionAttr is_input_idcard;
	public EnrollOptionAttr is_input_realname;

	public static MatchTeamMemberEnrollInputSettingForm getMatchTeamMemberEnrollInputSettingForm(
			Map<String, Object> map) {

		if (map == null) {
			return null;
		}

		MatchTeamMemberEnrollInputSettingForm matchTeamMemberEnrollInputSettingForm = new MatchTeamMemberEnrollInputSettingForm();
		// The list exists before the array is read, so a missing or empty "enroll_attr" gives an
		// empty list rather than null; entries for which CustomAttr returns null are skipped, and
		// the rest keep the order of the array.
		matchTeamMemberEnrollInputSettingForm.enroll_attr = new ArrayList();
		List<Map<String, Object>> _enroll_attr = JsonParser.getMapsFromMap(map, "enroll_attr");
		if (_enroll_attr != null && _enroll_attr.size() > 0) {
			for (int i = 0; i < _enroll_attr.size(); i++) {
				CustomAttr customAttr = CustomAttr.getCustomAttr(_enroll_attr.get(i));
				if (customAttr != null) {
					matchTeamMemberEnrollInputSettingForm.enroll_attr.add(customAttr);
				}
			}
		}
		matchTeamMemberEnrollInputSettingForm.is_input_country = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_country"));
		matchTeamMemberEnrollInputSettingForm.is_input_idcard = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_idcard"));
		matchTeamMemberEnrollInputSettingForm.is_input_realname = EnrollOptionAttr.getEnrollOptionAttr(JsonParser.getMapFromMap(map, "is_input_realname"));

		return matchTeamMemberEnrollInputSettingForm;
	}
}
