/*
 * Defines the immutable response to a token logout, holding a required result code and an optional
 * error message under protobuf tags 1 and 2. It is built either directly through the constructor
 * or through Builder, whose build checks for result first. Equality and the cached hash cover both
 * fields.
 */
package com.tencent.protocol.xingeproxy;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 注销Token响应包
 */
public final class LogoutAccountTokenNewRsp extends Message {

	public static final Integer DEFAULT_RESULT = 0;
	public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;

	/**
	 * 返回结果
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer result;

	/**
	 * 错误信息
	 */
	@ProtoField(tag = 2, type = Datatype.BYTES)
	public final ByteString errmsg;

	/**
	 * Stores both values unchecked, so a null result is accepted here but rejected by
	 * Builder.build.
	 */
	public LogoutAccountTokenNewRsp(
		Integer result,
		ByteString errmsg
	) {
		this.result = result;
		this.errmsg = errmsg;
	}

	private LogoutAccountTokenNewRsp(
		Builder builder
	) {
		this(
			builder.result,
			builder.errmsg
		);
		setBuilder(builder);
	}

	@Override
	public boolean equals(
		Object obj
	) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof LogoutAccountTokenNewRsp)) {
			return false;
		}
		LogoutAccountTokenNewRsp other = (LogoutAccountTokenNewRsp) obj;
		return equals(result, other.result)
			&& equals(errmsg, other.errmsg);
	}

	@Override
	public int hashCode(
	) {
		// Caches the hash in the inherited field, with 0 meaning not yet computed. For example,
		// result = 3 and errmsg null give 3 * 37 + 0 = 111.
		int result = hashCode;
		if (result == 0) {
			int hash = this.result != null ? this.result.hashCode() : 0;
			hash =
				hash * 37 + (errmsg != null ? errmsg.hashCode() : 0);
			result = hash;
			hashCode = hash;
		}
		return result;
	}

	public static final class Builder extends
		Message.Builder<LogoutAccountTokenNewRsp> {

		public Integer result;

		public ByteString errmsg;

		public Builder(
		) {
		}

		/**
		 * A null message leaves both fields null.
		 */
		public Builder(
			LogoutAccountTokenNewRsp message
		) {
			super(message);
			if (message == null) {
				return;
			}
			this.result = message.result;
			this.errmsg = message.errmsg;
		}

		public Builder result(
			Integer result
		) {
			this.result = result;
			return this;
		}

		public Builder errmsg(
			ByteString errmsg
		) {
			this.errmsg = errmsg;
			return this;
		}

		@Override
		public LogoutAccountTokenNewRsp build(
		) {
			// Fails when result is null; errmsg may be absent.
			checkRequiredFields();
			return new LogoutAccountTokenNewRsp(this);
		}
	}
}
