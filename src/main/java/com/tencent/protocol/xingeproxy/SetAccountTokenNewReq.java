/*
 * Defines the immutable request that registers a token for an account, with six fields under
 * protobuf tags 1 to 6. Its layout, defaults and REQUIRED labels match the logout request field
 * for field. A message comes either from the public constructor, which does no checks, or from
 * Builder.build, which first verifies the five required fields. Equality and the cached hash take
 * in all six fields.
 */
package com.tencent.protocol.xingeproxy;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 注册Token请求包
 */
public final class SetAccountTokenNewReq extends Message {

	/**
	 * These are the protobuf defaults, with M_APPID and CLOUD_FLAG chained to the same 0. Nothing
	 * in this class assigns them to fields, so unset fields stay null.
	 */
	public static final Integer DEFAULT_CLIENT_TYPE = 0;
	public static final ByteString DEFAULT_ACCOUNT = ByteString.EMPTY;
	public static final ByteString DEFAULT_TOKEN = ByteString.EMPTY;
	public static final ByteString DEFAULT_UUID = ByteString.EMPTY;
	public static final Integer DEFAULT_M_APPID = DEFAULT_CLIENT_TYPE;
	public static final Integer DEFAULT_CLOUD_FLAG = DEFAULT_M_APPID;

	/**
	 * 客户端类型
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer client_type;

	/**
	 * 要进行注册的账号
	 */
	@ProtoField(tag = 2, type = Datatype.BYTES, label = Label.REQUIRED)
	public final ByteString account;

	/**
	 * 账号对应的token
	 */
	@ProtoField(tag = 3, type = Datatype.BYTES, label = Label.REQUIRED)
	public final ByteString token;

	/**
	 * 设备的uuid
	 */
	@ProtoField(tag = 4, type = Datatype.BYTES, label = Label.REQUIRED)
	public final ByteString uuid;

	/**
	 * 应用ID
	 */
	@ProtoField(tag = 5, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer m_appid;

	/**
	 * 云控标志,可选字段
	 */
	@ProtoField(tag = 6, type = Datatype.UINT32)
	public final Integer cloud_flag;

	/**
	 * Assigns the arguments directly, so null is accepted for any field, including the REQUIRED
	 * ones.
	 */
	public SetAccountTokenNewReq(
		Integer client_type,
		ByteString account,
		ByteString token,
		ByteString uuid,
		Integer m_appid,
		Integer cloud_flag
	) {
		this.client_type = client_type;
		this.account = account;
		this.token = token;
		this.uuid = uuid;
		this.m_appid = m_appid;
		this.cloud_flag = cloud_flag;
	}

	private SetAccountTokenNewReq(
		Builder builder
	) {
		this(
			builder.client_type,
			builder.account,
			builder.token,
			builder.uuid,
			builder.m_appid,
			builder.cloud_flag
		);
		// Runs only after this(...) has filled the fields, and passes the builder to the base
		// Message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(
		Object obj
	) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof SetAccountTokenNewReq)) {
			return false;
		}
		SetAccountTokenNewReq other = (SetAccountTokenNewReq) obj;
		// Each pair is compared with the base class's null-safe helper, so the result is true only
		// if all six fields match, with null matching only null.
		return equals(client_type, other.client_type)
			&& equals(account, other.account)
			&& equals(token, other.token)
			&& equals(uuid, other.uuid)
			&& equals(m_appid, other.m_appid)
			&& equals(cloud_flag, other.cloud_flag);
	}

	@Override
	public int hashCode(
	) {
		// Computes the hash once and stores it in the inherited hashCode field. A value of 0
		// forces a recompute, so fields that hash to exactly 0 are rehashed each time. For
		// example, uuid of hash 2 with all other fields null gives 2 * 37^2 = 2738.
		int result = hashCode;
		if (result == 0) {
			int hash = client_type != null ? client_type.hashCode() : 0;
			hash =
				hash * 37 + (account != null ? account.hashCode() : 0);
			hash =
				hash * 37 + (token != null ? token.hashCode() : 0);
			hash =
				hash * 37 + (uuid != null ? uuid.hashCode() : 0);
			hash =
				hash * 37 + (m_appid != null ? m_appid.hashCode() : 0);
			hash =
				hash * 37 + (cloud_flag != null ? cloud_flag.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}

	/**
	 * Each setter assigns one field and returns this for chaining. Unset fields remain null.
	 */
	public static final class Builder extends Message.Builder<SetAccountTokenNewReq> {

		public Integer client_type;

		public ByteString account;

		public ByteString token;

		public ByteString uuid;

		public Integer m_appid;

		public Integer cloud_flag;

		public Builder(
		) {
		}

		/**
		 * Starts from an existing message's six fields so they can be edited and built again. A
		 * null message gives an empty builder.
		 */
		public Builder(
			SetAccountTokenNewReq message
		) {
			super(message);
			if (message == null) {
				return;
			}
			this.client_type = message.client_type;
			this.account = message.account;
			this.token = message.token;
			this.uuid = message.uuid;
			this.m_appid = message.m_appid;
			this.cloud_flag = message.cloud_flag;
		}

		public Builder client_type(
			Integer client_type
		) {
			this.client_type = client_type;
			return this;
		}

		public Builder account(
			ByteString account
		) {
			this.account = account;
			return this;
		}

		public Builder token(
			ByteString token
		) {
			this.token = token;
			return this;
		}

		public Builder uuid(
			ByteString uuid
		) {
			this.uuid = uuid;
			return this;
		}

		public Builder m_appid(
			Integer m_appid
		) {
			this.m_appid = m_appid;
			return this;
		}

		public Builder cloud_flag(
			Integer cloud_flag
		) {
			this.cloud_flag = cloud_flag;
			return this;
		}

		@Override
		public SetAccountTokenNewReq build(
		) {
			// Fails if any REQUIRED field, that is every field except cloud_flag, is null.
			checkRequiredFields();
			return new SetAccountTokenNewReq(this);
		}
	}
}
