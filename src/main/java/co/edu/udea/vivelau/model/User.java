/*
 * Holds the app's client login values. ORMLite persists only ttl, id and created in table user.
 * Username and password have no DatabaseField, so they exist only in memory and are set by the
 * constructor.
 */
package co.edu.udea.vivelau.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable(tableName = "user")
public class User {

    private String username, password;

    @DatabaseField(columnName = TTL)
    private int ttl;

    public static final String TTL = "ttl";
    public static final String ID = "id";
    public static final String CREATED = "created";


    @DatabaseField(columnName = ID, id = true)
    private String id = "";

    @DatabaseField(columnName = CREATED)
    private Date created;


    public User() {
        this.username = "movil_client";
        this.password = "CLIENT_PASSWORD_PLACEHOLDER";
        this.ttl = 15768018;
        // The creation time is the moment of construction; for rows read by ORMLite it is replaced
        // by the stored value.
        this.created = Calendar.getInstance().getTime();
    }

    public String getId() {
        return this.id;
    }

    public Date getCreated() {
        return created;
    }

    public int getTtl() {
        return ttl;
    }

}
