/*
 * Sends T2 requests built with T2BaseTestCase.target and T2Helper defaults, then checks that the
 * answer carries back the service id or alias, the attributes and the first dataset. Parameters
 * set through addParameter and through setDefaultParameter end up in the same dataset.
 */
package com.wellebex.jresplus.testing;

import com.wellebex.jresplus.testing.engine.t2.T2BaseTestCase;
import com.wellebex.jresplus.testing.engine.t2.T2Helper;
import com.wellebex.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.t2sdk.interfaces.share.event.IEvent;

import org.testng.annotations.Test;

public class T2RequestTest extends T2BaseTestCase {

	@Test
	public void requestsCarryDefaultsAndWhatWasSet() throws Exception {
		// Defaults apply to every later request until reset; the finally block resets both so
		// later tests start clean.
		T2Helper.setDefaultParameter("branch_no", "01");
		T2Helper.setDefaultAttribute("8", "operator");
		try {
			// As the asserts show, company and subSystem travel as attributes "71" and "4", and
			// the account parameter keeps its Integer type.
			IEvent answer = target("query.account").company("C1").subSystem("S2").addParameter("account", 1001)
					.sendReceive();
			assertEquals(answer.getReturnCode(), 0);
			assertEquals(answer.getServiceId(), "query.account");
			assertEquals(answer.getStringAttributeValue("71"), "C1");
			assertEquals(answer.getStringAttributeValue("4"), "S2");
			assertEquals(answer.getStringAttributeValue("8"), "operator");
			IDataset data = (IDataset) answer.getEventDatas().getDataset(0);
			// Rows are 1-based, and the cursor must be placed on row 1 before values are read.
			data.locateLine(1);
			assertEquals(data.getString("branch_no"), "01");
			assertEquals(data.getValue("account"), 1001);

			// A numeric target is sent by alias as the string "330001", and several values for one
			// attribute travel as a string array.
			IEvent byNumber = target(330001).addAttribute("codes", "a", "b").sendReceive();
			assertEquals(byNumber.getServiceAlias(), "330001");
			assertEquals(byNumber.getStringArrayAttributeValue("codes"), new String[] { "a", "b" });
		} finally {
			T2Helper.resetDefaultParameter();
			T2Helper.resetDefaultAttribute();
		}
	}
}
