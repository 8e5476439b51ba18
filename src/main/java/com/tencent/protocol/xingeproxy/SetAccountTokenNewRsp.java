/*
 * Defines the immutable response to a token registration, holding a required result code at
 * protobuf tag 1 and an optional error message at tag 2. It can be made through the constructor or
 * through Builder, whose build checks that result is set. Equality and the cached hash use both
 * fields.
 */
package com.tencent.protocol.xingeproxy;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 注册Token响应包
 */
public final class SetAccountTokenNewRsp extends Message {

	public static final Integer DEFAULT_RESULT = 0;
	public static final ByteString DEFAULT_ERRMSG = ByteString.EMPTY;

	/**
	 * 返回的结果码
	 */
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer result;

	/**
	 * 错误信息
	 */
	@ProtoField(tag = 2, type = Datatype.BYTES)
	public final ByteString errmsg;

	/**
	 * Neither argument is checked here; only Builder.build requires result.
	 */
	public SetAccountTokenNewRsp(
		Integer result,
		ByteString errmsg
	) {
		this.result = result;
		this.errmsg = errmsg;
	}

	private SetAccountTokenNewRsp(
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
		if (!(obj instanceof SetAccountTokenNewRsp)) {
			return false;
		}
		SetAccountTokenNewRsp other = (SetAccountTokenNewRsp) obj;
		return equals(result, other.result)
			&& equals(errmsg, other.errmsg);
	}

	@Override
	public int hashCode(
	) {
		// Caches the hash in the inherited hashCode field, with 0 meaning not yet computed. For
		// example, result = 1 and errmsg null give 1 * 37 = 37.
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
		Message.Builder<SetAccountTokenNewRsp> {

		public Integer result;

		public ByteString errmsg;

		public Builder(
		) {
		}

		/**
		 * A null message leaves both fields null.
		 */
		public Builder(
			SetAccountTokenNewRsp message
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
		public SetAccountTokenNewRsp build(
		) {
			// Fails when result is null; errmsg is optional.
			checkRequiredFields();
			return new SetAccountTokenNewRsp(this);
		}
	}
}
