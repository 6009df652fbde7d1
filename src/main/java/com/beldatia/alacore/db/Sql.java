/*
 * Immutable pairing of a SQL statement with its bind arguments, which the from factory has already
 * converted to strings; toString shows only the statement text.
 */
package com.beldatia.alacore.db;

/**
 * 一条带?参数的SQL语句及其参数值
 */
public class Sql {

	private final String sql;

	private final String[] args;

	private Sql(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	/**
	 * 参数按顺序绑定到语句中的?，非null的值以其字符串形式绑定
	 */
	public static Sql from(String sql, Object... args) {
		// values stays null when no arguments are given, so getArgs returns null rather than an
		// empty array, for example after from("select 1").
		String[] values = null;
		if (args != null && args.length > 0) {
			values = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = args[i] == null ? null : String.valueOf(args[i]);
			}
		}
		return new Sql(sql, values);
	}

	public String getSql() {
		return sql;
	}

	public String[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql;
	}
}
