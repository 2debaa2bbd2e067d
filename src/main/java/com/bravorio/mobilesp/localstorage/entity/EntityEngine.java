/*
 * Holds one lazily opened DBConnection and routes raw SQL and entity operations through it. The
 * first method that needs the database opens it through DBUtils, encrypted if a password was set
 * beforehand. Later calls reuse that connection, so beginTransaction, the entity operations and
 * commit or rollback all share one connection and one transaction. Entity operations go to the
 * loader for the entity's class, which receives this engine to run its SQL.
 */
package com.bravorio.mobilesp.localstorage.entity;

import com.bravorio.mobilesp.localstorage.database.DBConnection;
import com.bravorio.mobilesp.localstorage.database.DBUtils;
import com.bravorio.mobilesp.localstorage.database.ResultSet;
import com.bravorio.mobilesp.localstorage.entity.provider.EntityProviderManager;

import java.util.List;

public class EntityEngine
{
    private DBConnection connection;
    private String connectionName;
    private String password = null;

    public EntityEngine()
    {
    }

    public EntityEngine(String connectionName)
    {
        this.connectionName = connectionName;
    }

    public DBConnection getConnection()
            throws Exception
    {
        // Opens only once; a password set after this point has no effect until setConnection
        // replaces the connection.
        if (connection == null) {
            if (password == null)
                connection = DBUtils.getConnection(connectionName);
            else
                connection = DBUtils.getConnection(connectionName, password);
        }
        return connection;
    }

    /**
     * Replaces the cached connection without closing the previous one; the next call uses the new
     * one.
     */
    public void setConnection(DBConnection connection)
    {
        this.connection = connection;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public void beginTransaction()
            throws Exception
    {
        getConnection().beginTransaction();
    }

    public void commit()
            throws Exception
    {
        getConnection().commit();
    }

    public void rollback()
            throws Exception
    {
        getConnection().rollbak();
    }

    /**
     * The cached field is not cleared, so later calls get the same, now closed, DBConnection back
     * from getConnection.
     */
    public void close()
            throws Exception
    {
        getConnection().close();
    }

    public ResultSet executeQuery(String sql, Object[] parameters)
            throws Exception
    {
        return getConnection().executeQuery(sql, parameters);
    }

    public boolean executeUpdate(String sql, Object[] parameters)
            throws Exception
    {
        return getConnection().executeUpdate(sql, parameters);
    }

    public boolean executeUpdate(String sql)
            throws Exception
    {
        return getConnection().executeUpdate(sql);
    }

    public List<Entity> loadEntities(Class entityClass, String condition, Object[] parameters,
            EntityDescribeProvider describeProvider)
            throws Exception
    {
        // The loader is chosen by entityClass here. The single-entity methods below choose it by
        // the entity's runtime class, so a subclass instance is looked up under its own class.
        return getLoader(entityClass).loadEntities(this, entityClass, condition, parameters, describeProvider);
    }

    public void loadEntity(Entity entity, EntityDescribeProvider describeProvider)
            throws Exception
    {
        getLoader(entity.getClass()).loadEntity(this, entity, describeProvider);
    }

    public void createEntity(Entity entity, EntityDescribeProvider describeProvider)
            throws Exception
    {
        getLoader(entity.getClass()).createEntity(this, entity, describeProvider);
    }

    public void updateEntity(Entity entity, EntityDescribeProvider describeProvider)
            throws Exception
    {
        getLoader(entity.getClass()).updateEntity(this, entity, describeProvider);
    }

    public void deleteEntity(Entity entity, EntityDescribeProvider describeProvider)
            throws Exception
    {
        getLoader(entity.getClass()).deleteEntity(this, entity, describeProvider);
    }

    /**
     * Protected so a subclass can look loaders up elsewhere; by default it asks the
     * EntityProviderManager singleton.
     */
    protected EntityLoader getLoader(Class entityClass)
    {
        return EntityProviderManager.getInstance().getLoader(entityClass);
    }
}
