package com.sytenex.clan.model;

/** A listing row for ParseoObjetosApiTest: the paged and by-stream fetches look for DTOs here. */
public class FilaDTO {
	/**
	 * A row's only field.
	 */
	public String id;
}
