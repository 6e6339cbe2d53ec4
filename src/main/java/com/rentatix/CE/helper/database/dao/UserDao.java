/*
 * Declares saving, clearing, password updating and loading of stored user records.
 */
package com.rentatix.CE.helper.database.dao;

import com.rentatix.CE.helper.database.entity.User;

public interface UserDao {

    void save(User user);

    void deleteUsers();

    void update(String password,String NonEncryptedPassword,String username);

    User load();


}
