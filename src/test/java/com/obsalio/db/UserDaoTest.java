package com.obsalio.db;

import static org.junit.Assert.assertEquals;

import com.obsalio.SdkTestCase;
import com.obsalio.data.UserInfo;

import org.junit.Test;

/** T_USER as logins keep it: a user saved, read back, and saved again by uid. */
public class UserDaoTest extends SdkTestCase {

    @Test
    public void aUserIsSavedReadBackAndUpdatedInPlace() {
        UserDao dao = UserDao.getInstance(app());
        UserInfo user = new UserInfo();
        user.setUid("u1");
        user.setUsername("alice");
        user.setPrinfo("enc-pwd");
        user.setNickname("Al");
        user.setAccessToken("t1");
        user.setPhone("13800000000");
        user.setAccountType(1);
        user.setIdCard("id-1");
        dao.saveUser(user);

        UserInfo back = dao.getLastLoggedInUser();
        assertEquals("u1", back.getUid());
        assertEquals("alice", back.getUsername());
        assertEquals("t1", back.getAccessToken());
        assertEquals("13800000000", back.getPhone());
        assertEquals(1, back.getAccountType());

        user.setAccessToken("t2");
        user.setNickname("");
        user.setIdCard("");
        dao.saveUser(user);
        assertEquals(1, dao.getAllUsers().size());
        back = dao.getLastLoggedInUser();
        assertEquals("t2", back.getAccessToken());
        // An update with no nickname or id card keeps the stored ones.
        assertEquals("Al", back.getNickname());
        assertEquals("id-1", back.getIdCard());
    }
}
