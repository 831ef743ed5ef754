/*
 * Pairs a group name with a list of Domain objects, built either empty or with both values at
 * once.
 */
package com.galtalix.activity.response;

import com.galtalix.activity.db.dao.client.Domain;

import java.util.List;

public class GroupModel {

	private String groupName;
	private List<Domain> domainList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Domain> getDomainList() {
		return domainList;
	}

	public void setDomainList(List<Domain> domainList) {
		this.domainList = domainList;
	}

	/**
	 * The no-argument constructor leaves both fields null until the setters are called.
	 */
	public GroupModel() {

	}

	public GroupModel(String groupName, List<Domain> domainList) {
		this.groupName = groupName;
		this.domainList = domainList;
	}

}
