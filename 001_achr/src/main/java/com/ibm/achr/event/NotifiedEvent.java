package com.ibm.achr.event;

import java.util.EventObject;

/**
 * ACHR Server Fire NotifiedEvent object to all client AP.
 */
public class NotifiedEvent extends EventObject {

	/**
	 * Kept fixed so serialized events stay readable. EventObject's source is transient, so it is
	 * null after deserialization.
	 */
	private static final long serialVersionUID = -2073548915991476732L;

	/** Notify New Announcement */
	public static final int NOTIFY_NEW_ANNOUNCE = 1;
	/** Notify Server Status */
	public static final int NOTIFY_SERVER_STATUS_CHANGE = 2;
	
	/**
	 * Notify Type
	 */
	private int _notify = 0;
	/**
	 * New Announcement
	 */
	private String _announce = null;
	/**
	 * Server Status
	 */
	private String _serverStatus = null;
	
	/**
	 * Constructor
	 * @param source {@link Object}
	 * @param notify notify type
	 */
	public NotifiedEvent(Object source, int notify){
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		// Any int is accepted; it is not checked against NOTIFY_NEW_ANNOUNCE or
		// NOTIFY_SERVER_STATUS_CHANGE. Announcement and status stay null until set.
		_notify = notify;
	}
	
	/**
	 * Get Notify Type
	 * @return notify type
	 */
	public int getNotify(){
		return _notify;
	}
	
	/**
	 * Set Announcement
	 * @param announcement
	 */
	public void setAnnouncement(String announcement){
		_announce = announcement;
	}
	
	/**
	 * Get New Announcement
	 * @return Announcement
	 */
	public String getAnnouncement(){
		return _announce;
	}
	/**
	 * Set Server Status
	 * @param serverStatus
	 */
	public void setServerStatus(String serverStatus){
		_serverStatus = serverStatus;
	}
	/**
	 * Get Server Status
	 * @return server status
	 */
	public String getServerStatus(){
		return _serverStatus;
	}
}
