/*
 * Encodes and decodes a packed binary format on the inherited PackStreamBase stream: field type-id
 * bytes, fixed or length-prefixed data blocks, and checksums over byte arrays. Reads and writes
 * share the one position that pos() reports. ResetInBuff must run before ReadData, which checks
 * lengths against the buffer it stores.
 */
package com.draverix.android.util;

import java.util.ArrayList;

import pack.FieldDescriptor;
import core.PackBuffer;
import core.PackStreamBase;

public class PackItfData extends PackStreamBase{

	static final int MAX_RECORD_SIZE = 1024*1000;;

	/**
	 * Type ids written as each field's first byte; ids from FT_STRING up can have a variant added
	 * to them.
	 */
	static final byte FT_PACK = 0;
	static final byte FT_INT8 = 1;
	static final byte FT_UINT8 = 2;
	static final byte FT_INT16 = 3;
	static final byte FT_UINT16 = 4;
	static final byte FT_INT32 = 5;
	static final byte FT_UINT32 = 6;
	static final byte FT_INT64 = 7;
	static final byte FT_UINT64 = 8;
	static final byte FT_STRUCT = 9;
	static final byte FT_MAP = 10;
	static final byte FT_BOOL = 11;
	static final byte FT_FLOAT = 12;
	static final byte FT_DOUBLE = 13;
	static final byte FT_HASHMAP =14;
	static final byte FT_STRING =64;
	static final byte FT_VECTOR =80;

	public static final short PACK_RIGHT  = 0;	
	public static final short PACK_STARTER_ERROR  = 1;	
	static final short PACK_VERSION_ERROR  = 2;
	static final short PACK_LENGTH_ERROR  = 3;	
	static final short PACK_CHECKCODE_ERROR  = 4;
	static final short PACK_TYPEMATCH_ERROR  = 5;
	static final short PACK_INVALID  = 6;	
	public static final short PACK_SYSTEM_ERROR  = 7;

	/*
	0x00 - 根元素
	0x01 - int8
	0x02 - uint8
	0x03 - int16
	0x04 - uint16
	0x05 - int32
	0x06 - uint32
	0x07 - int64
	0x08 - uint64
	0x09 - struct
	0x0a - map nameID +subFields 
	0x0b - bool
	0x0c - float
	0x0d - double
	0x40 - (+长度类别 LenType) bin-data
	0x50 - vector  (+1byte(FTypeID）(element data type)+data)
 	 */


	private PackBuffer m_outPtr = null;
	private PackBuffer m_inPtr = null;
	private int m_inCursor=0;


	public void ResetOutBuff(PackBuffer _buff)
	{
		this.initialize(_buff,false,false);
		m_outPtr=_buff;
	}

	public void ResetOutBuff()
	{
		this.pos(0);
	}



	public PackItfData()
	{

		m_outPtr=this.getBuffer();
	}


	/**
	 * Maps a signed byte to its unsigned value, e.g. -1 becomes 255 and 127 stays 127.
	 */
	public static short Byte2Short(byte b)
	{
		int i = b;
		if (i < 0) 
		{
			i += 256;
		} 

		return (short)i;
	}

	/**
	 * Sums the unsigned bytes from _offset to the end of the array; the short wraps modulo 65536,
	 * and an offset at or past the end gives 0.
	 */
	public static short CalcCheckCode(byte[] _buff, int _offset)
	{
		short rtn = 0;
		int offset = _offset;

		while(offset < _buff.length)
		{
			rtn += Byte2Short(_buff[offset]);
			offset++;
		}
		return rtn;
	}

	/**
	 * XORs the first _length bytes, e.g. 0x01 and 0x03 give 0x02; a zero length gives 0, and an
	 * array shorter than _length throws before any byte is read.
	 */
	public byte CalcLrc(byte[] _buff,int _length)  throws Exception
	{
		byte rtn = 0;
		int offset = 0;

		if (_buff.length < _length)
		{
			throw new Exception("PACK_LENGTH_ERROR");
		}

		while(offset < _length)
		{
			rtn = (byte)(rtn ^ _buff[offset] );
			offset++;
		}
		return rtn;
	}


	public void ResetInBuff(PackBuffer _buff)
	{
		this.initialize(_buff,false,false);
		m_inPtr=_buff;
	}

	public void SetInCursor(int _cursor)
	{
		this.pos(_cursor);

	}


	/**
	 * A cursor past the output buffer's limit is passed to resize instead of pos.
	 */
	public void SetOutCursor(int _cursor)
	{
		if(m_outPtr.limit<_cursor)
			this.resize(_cursor, false);
		else
			this.pos(_cursor);

	}

	public int getCursor()
	{
		return this.pos();
	}

	/**
	 * Type 0 reads with no prefix, while 1, 2 and any other value read a byte, short or int size
	 * prefix. A non-zero _length caps that size, e.g. prefix 200 with _length 100 throws
	 * PACK_LENGTH_ERROR, as does any read past the input limit.
	 */
	public byte[] ReadData(int _lengthType ,int _length) throws PackException
	{

		int i;
		int readed;
		byte[] rtn = null;

		switch(_lengthType)
		{

		case 0: //none
			if(_length!=0)
			{
				if(this.pos()+_length>m_inPtr.limit)
				{
					throw new PackException(PACK_LENGTH_ERROR );
				}
				// fixed length: keep the bytes before the first zero byte
				ArrayList<Byte> al= new ArrayList<Byte>(100);
				int start=this.pos();
				for(i=0;i<_length;i++)
				{
					byte b=this.readByte();
					if(b==0)
					{
						break;
					}
					al.add(new Byte(b));
				}
				rtn= new byte[al.size()];
				for(i=0;i<al.size();i++)
					rtn[i]=al.get(i).byteValue();

				// Skips to the end of the fixed-width field even when a zero byte stopped the copy
				// early.
				this.SetInCursor(start+_length);
				return rtn;
			}
			// With no prefix and no length, reads everything left in the input.
			_length=m_inPtr.limit-this.pos();
			readed=_length;
			break;
		case 1: //byte 
			readed=Byte2Short(this.readByte());
			if(_length==0)
				_length=readed;
			break;
		case 2: //short 
			readed=this.readShort();
			if(_length==0)
				_length=readed;
			break;

		default: //int 
			readed=this.readInt();
			if(_length==0)
				_length=readed;
			break;
		}

		if(readed>_length ||  this.pos()+readed>m_inPtr.limit )
		{
			throw new PackException(PACK_LENGTH_ERROR );
		}	


		rtn = this.readBlob(readed);

		return rtn;
	}

	public PackItfData writeField(FieldDescriptor fd) throws Exception
	{
		FieldDescriptor obj;
		byte ft = fd.type;
		// Variant 1 or 2 is added to string or vector ids, e.g. FT_STRING with variant 2 writes
		// 66; the switch below still tests the unchanged fd.type.
		if (ft >= FT_STRING && (fd.variant == 1 || fd.variant == 2)) {
			ft += fd.variant;
		}
		this.writeByte(ft);

		// Vectors recurse into their one child descriptor, maps into children 0 then 1.
		switch (fd.type) {
		case FT_VECTOR:
			obj = (FieldDescriptor)fd.children.get(0);
			writeField(obj);
			break;
		case FT_MAP:
			obj = (FieldDescriptor)fd.children.get(0);
			writeField(obj);
			obj = (FieldDescriptor)fd.children.get(1);
			writeField(obj);
			break;

		default:
			break;
		}
		
		return this;
	}
	
	public PackItfData writeFieldType(byte _ft) throws Exception
	{	
		this.writeByte(_ft);
		return this;
	}
	
}
