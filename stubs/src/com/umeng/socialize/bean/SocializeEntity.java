// Stand-in for the Umeng social SDK: the entity (descriptor) a service call belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	@Override
	public String toString() {
		return mDescriptor;
	}
}
