package com.ralvivan;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T, ID>
{
	protected OnuConfigDatabaseHelper helper;
	protected Context context;

	public BaseDao(Context context)
	{
		this.context = context;
		getHelper();
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	public OnuConfigDatabaseHelper getHelper()
	{
		if (helper == null)
			helper = OpenHelperManager.getHelper(context, OnuConfigDatabaseHelper.class);
		return helper;
	}

	public int create(T object) throws SQLException
	{
		return getDao().create(object);
	}

	public List<T> query(PreparedQuery<T> query) throws SQLException
	{
		return getDao().query(query);
	}

	public List<T> queryByField(String fieldName, java.lang.Object value) throws SQLException
	{
		// 查询构建器
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		// where()获得一个条件构建器
		Where<T, ID> where = builder.where();
		where.eq(fieldName, value);
		// 开始做查询,prepare()表示预示操作
		PreparedQuery<T> prepare = builder.prepare();
		// 做查询，query()表示查询
		List<T> list = query(prepare);
		return list;
	}

	/**
	 * @param fieldNames
	 *            字段名称数组
	 * @param values
	 *            值数组
	 * @throws InvalidParameterException
	 *             字段数组与值数组长度不等
	 */
	public List<T> queryByFields(String[] fieldNames, java.lang.Object[] values) throws SQLException, InvalidParameterException
	{
		if (fieldNames.length != values.length)
			throw new InvalidParameterException("params size is not equal");
		// 查询构建器
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		// where()获得一个条件构建器
		Where<T, ID> where = builder.where();
		for (int i = 0; i < fieldNames.length; i++)
		{
			if (i == 0)
				where.eq(fieldNames[i], values[i]);
			else
				where.and().eq(fieldNames[i], values[i]);
		}
		// 开始做查询,prepare()表示预示操作
		PreparedQuery<T> prepare = builder.prepare();
		// 做查询，query()表示查询
		List<T> list = query(prepare);
		return list;
	}

	public List<T> queryAll() throws SQLException
	{
		return getDao().queryForAll();
	}

	/**
	 * @param fieldNames
	 *            字段名称数组
	 * @param values
	 *            值数组
	 * @throws InvalidParameterException
	 *             字段数组与值数组长度不等
	 */
	public T queryFirstByFields(String[] fieldNames, java.lang.String[] values) throws SQLException
	{
		T t = null;
		List<T> ts = queryByFields(fieldNames, values);
		if (ts != null && !ts.isEmpty())
			t = ts.get(0);
		return t;
	}

	public int delete(T t) throws SQLException
	{
		return getDao().delete(t);
	}

	public int deleteAll(List<T> ts) throws SQLException
	{
		if(ts==null)
		{
			return 0;
		}
		else
		{
			return getDao().delete(ts);
		}
	}
}
