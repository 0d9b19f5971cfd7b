package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.tool.UserData;

import org.junit.Test;

public class SignInTest extends AppTest {

	@Test
	public void resellerSignsInToTheMainTabs() throws Exception {
		MainActivity main = signIn();
		assertNotNull(main);
		assertEquals("100200", UserData.userInfo.getCustNo());
	}
}
